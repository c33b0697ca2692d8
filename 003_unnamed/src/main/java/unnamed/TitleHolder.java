/*
 * Holds a fixed title string set once in the static block and returned by getTitle.
 */
package unnamed;

import java.util.Hashtable;

public final class TitleHolder 
{
    // 标题
    private static String title;

    static
    {
        new Hashtable<>();
        title = "QQ trong trò chơi tâm";
    }

    public static String getTitle()
    {
        return title;
    }
}
