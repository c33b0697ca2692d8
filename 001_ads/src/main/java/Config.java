/**
 * Device build settings for a 320 by 240 screen. Its SUPPORT_AMR, SUPPORT_AWB and
 * CUSTOM_SOUND_VOLUME hide the DefaultConfig values of the same name when read through Config.
 */
class Config extends DefaultConfig {

    public static final int SOFTKEY_LEFT_VALUE = -6;
    public static final int SOFTKEY_RIGHT_VALUE = -7;
    public static final int DEVICE_WIDTH = 320;
    public static final int DEVICE_HEIGHT = 240;
    public static final int DEVICE_MEMORY = 1923968;
    public static final int BENCHMARK = 586;
    /**
     * With a width of 320 this build is high-res only, so the mid-res and low-res tiers are false.
     */
    public static final boolean IS_HIGHRES = (DEVICE_WIDTH>=320 || DEVICE_HEIGHT>=320);
    public static final boolean IS_MIDRES = (!IS_HIGHRES && (DEVICE_WIDTH>=176 || DEVICE_HEIGHT>=176));
    public static final boolean IS_LOWRES = !IS_HIGHRES && !IS_MIDRES;
    public static final boolean SUPPORT_AMR = false;
    public static final boolean SUPPORT_AWB = true;

    public static final int CUSTOM_SOUND_VOLUME = 70;
}
