/*
 * Lets the user pick a date and a 24-hour time in an AlertDialog. The date picker can be bounded
 * by optional minimum and maximum dates, and both pickers are preset from an initial date pulled
 * into that range. The caller configures the dialog through initDialog and the button setters,
 * which must all run before onCreateDialog reads them. Button listeners read the chosen values
 * through getDatePicker and getTimePicker. Both getters return null until the dialog has been
 * created.
 */
package fr.pelsator.nds.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import fr.pelsator.nds.R;

import java.util.Calendar;
import java.util.Date;

public class DatetimeDialogFragment extends DialogFragment {

    private String title;
    private String dateDescription;
    /**
     * A null minDate or maxDate leaves that side of the date picker unbounded.
     */
    private Date minDate;
    private Date maxDate;
    /**
     * When null, neither picker is preset and both keep their own defaults.
     */
    private Date initDate;
    private boolean hasPreviousStep;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private String positiveButtonText;
    private String neutralButtonText;
    private String negativeButtonText;
    private DialogInterface.OnClickListener positiveButtonOnClickListener;
    private DialogInterface.OnClickListener neutralButtonOnClickListener;
    private DialogInterface.OnClickListener negativeButtonOnClickListener;

    public void setTitle(String title) {
        this.title = title;
    }
    public void setDateDescription(String dateDescription) { this.dateDescription = dateDescription; }
    public void setMinDate(Date minDate) { this.minDate = minDate; }
    public void setMaxDate(Date maxDate) { this.maxDate = maxDate; }
    public void setInitDate(Date initDate) { this.initDate = initDate; }
    public void setHasPreviousStep(boolean hasPreviousStep) { this.hasPreviousStep = hasPreviousStep; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        View v = getLayoutInflater().inflate(R.layout.datetime_picker, null);

        timePicker = v.findViewById(R.id.time_picker);
        // 24-hour view matches the HOUR_OF_DAY value (0 to 23) later written to the picker, so no
        // AM/PM choice appears.
        timePicker.setIs24HourView(true);
        datePicker = v.findViewById(R.id.date_picker);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher_nds);
        builder.setTitle(title + " - " + dateDescription);
        builder.setPositiveButton(positiveButtonText, positiveButtonOnClickListener);
        // The neutral button appears only when hasPreviousStep is true.
        if(hasPreviousStep)
            builder.setNeutralButton(neutralButtonText, neutralButtonOnClickListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonOnClickListener);
        builder.setView(v);
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();

        // Bounds apply only to the date picker, as epoch milliseconds; the time picker has no
        // range, so the chosen time can still fall outside it on a boundary day.
        if(minDate != null)
            datePicker.setMinDate(minDate.getTime());
        if(maxDate != null)
            datePicker.setMaxDate(maxDate.getTime());
        if(initDate != null) {
            Calendar calendar = Calendar.getInstance();
            // Pulls initDate into range. An initDate one day before minDate presets minDate's day,
            // hour and minute, not initDate's. The minDate test runs first, so it wins whenever
            // both tests could match.
            if(minDate != null && initDate.before(minDate))
                calendar.setTime(minDate);
            else if(maxDate != null && initDate.after(maxDate))
                calendar.setTime(maxDate);
            else
                calendar.setTime(initDate);
            // Calendar.MONTH counts from zero, as DatePicker.updateDate expects, so no shift is
            // needed.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        }
        return dialog;
    }

    /**
     * Sets the content fields only; button texts and listeners come from the button setters.
     */
    public void initDialog(String title, String dateDescription, boolean hasPreviousStep, Date minDate, Date maxDate, Date initDate) {
        this.setTitle(title);
        this.setDateDescription(dateDescription);
        this.setMinDate(minDate);
        this.setMaxDate(maxDate);
        this.setInitDate(initDate);
        this.setHasPreviousStep(hasPreviousStep);
    }

    public void setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener positiveButtonOnClickListener) {
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonOnClickListener = positiveButtonOnClickListener;
    }

    public void setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener neutralButtonOnClickListener) {
        this.neutralButtonText = neutralButtonText;
        this.neutralButtonOnClickListener = neutralButtonOnClickListener;
    }

    public void setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener negativeButtonOnClickListener) {
        this.negativeButtonText = negativeButtonText;
        this.negativeButtonOnClickListener = negativeButtonOnClickListener;
    }

    /**
     * Returns null until onCreateDialog has inflated the layout.
     */
    public TimePicker getTimePicker() {
        return timePicker;
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

}
