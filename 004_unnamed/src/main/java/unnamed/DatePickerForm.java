package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A form showing a simple date-picker.
 */
public final class DatePickerForm extends Form implements CommandListener {

    /**
     * Date-picker control.
     */
    private DateField dateField;

    /**
     * The command used to confirm the selected date.
     */
    private Command okCommand = new Command("Chon", Command.OK, 2);

    /**
     * The command used to dismiss the date-picker.
     */
    private Command cancelCommand = new Command("Huy", Command.CANCEL, 1);

    /**
     * The handler to be notified when the user has selected a date.
     */
    private Page listener;

    /**
     * Specifies the usage mode. `mode` is applied when a caller uses the
     * date-picker in "from" or "to" mode. The date-picker form assumes default
     * behaviour ("select date") if `mode` defaults to the empty string.
     */
    private String mode = "";

    /**
     * Constructs a new date-picker form.
     *
     * @param title
     *            the title of the view.
     */
    public DatePickerForm( String title ) {
        super( title );
        
        this.dateField = new DateField( "Bam phim giua de thay doi", DateField.DATE );


        // The picker starts on the current date.
        dateField.setDate( Calendar.getInstance().getTime() );

        this.append( dateField );
        this.addCommand( okCommand );
        this.addCommand( cancelCommand );
        this.setCommandListener( this );
    }

    /**
     * Initialises the date displayed by the date-picker control.
     */
    public final void setDateFromText( String date ) {
        dateField.setDate( new Date( StarRating.parseDateMillis( date ) ) );
    }

    /**
     * Shows this form with the specified command-handler.
     *
     * @param listener
     *            handler to be notified when the user has selected a date.
     */
    public final void showFrom( Page listener ) {
        this.listener = listener;
        Display.getDisplay( DisplayThread.instance.getApp() ).setCurrent( this );
    }

    /**
     * Invoked when a soft-key is pressed.
     *
     * @param command
     *            the command that was pressed.
     * @param form
     *            form on which the command was triggered.
     */
    public final void commandAction( Command command, Displayable form ) {
        // Every command except cancel confirms. The event is "okfrom" or "okto" by mode, otherwise
        // "okdate" with an extra "0" parameter. showFrom must have set listener first.
        if ( command != cancelCommand ) {
            if ( mode.equals( "from" ) ) {
                listener.onEvent( "okfrom", new Object[] { formatDate( dateField.getDate() ) } );
            } else if ( mode.equals( "to" ) ) {
                listener.onEvent( "okto", new Object[] { formatDate( dateField.getDate() ) } );
            } else {
                listener.onEvent( "okdate", new Object[] { formatDate( dateField.getDate() ), "" + 0 } );
            }
        }

        // Confirm and cancel both hand the display back to the application canvas.
        Display.getDisplay( DisplayThread.instance.getApp() ).setCurrent( DisplayThread.instance.getCanvas() );
    }

    /**
     * Formats the given Date object.
     *
     * @param d
     *            Date object to format.
     *
     * @return the date formatted as DD-MM-YYYY.
     */
    public static String formatDate( Date d ) {
        Calendar calendar = Calendar.getInstance();
        StringBuffer b = new StringBuffer();

        calendar.setTime( d );

        int year = calendar.get( Calendar.YEAR );
        // Calendar.MONTH counts from 0, so the third month gives 2 and prints as "03".
        int month = calendar.get( Calendar.MONTH ) + 1;
        int day = calendar.get( Calendar.DATE );

        // Day and month are padded to two digits. The year is padded only below 10, so year 987
        // prints as "987".
        b.append( ( day < 10 ? "0" : "" ) )
         .append( day )
         .append( "-" )
         .append( ( month < 10 ? "0" : "" ) )
         .append( month )
         .append( "-" )
         .append( ( year < 10 ? "0" : "" ) )
         .append( year );

        return b.toString();
    }
}
