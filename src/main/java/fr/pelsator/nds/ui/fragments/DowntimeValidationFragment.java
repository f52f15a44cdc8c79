/*
 * Builds a read-only summary of a downtime: the target text, the start and end as "dd/MM/yyyy
 * HH:mm", and the comment or a placeholder. The Validate listener turns both dates into whole
 * seconds since the epoch. It adds the server username and runs CreateDowntimeAsyncTask through
 * the held TNetwork. A null tools field marks a fragment that initDialog has not yet set up.
 */
package fr.pelsator.nds.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import fr.pelsator.nds.NhdsApplication;
import fr.pelsator.nds.R;
import fr.pelsator.nds.actions.downtime.CreateDowntimeAsyncTask;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.ui.NhdsActivity;

import java.util.Date;

/**
 * Confirmation dialog for a downtime. Validate sends the create command. initDialog must run
 * before the dialog is created; a dialog that the system recreates takes its data back from its
 * saved state and the services from its NhdsActivity (the back button is not restored).
 */
public class DowntimeValidationFragment extends DialogFragment {

    private String title;
    /**
     * Shown as the dialog description and sent as the first command parameter.
     */
    private String arg;
    private Date startDate;
    private Date endDate;
    private String comment;
    private NhdsApplication nhdsApplication;
    private TNetwork tNetwork;
    /**
     * Also acts as the sign that initDialog has run: onCreateDialog restores from saved state only
     * while this is null.
     */
    private Tools tools;
    private String neutralButtonText;
    private DialogInterface.OnClickListener neutralButtonOnClickListener;

    public void setTitle(String title) {
        this.title = title;
    }
    public void setArg(String arg) {
        this.arg = arg;
    }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public void setComment(String comment) { this.comment = comment; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to the superclass; the dialog content is built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read back in onCreateDialog.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("arg", arg);
        // Date is Serializable, so it can go into the Bundle unchanged.
        outState.putSerializable("startDate", startDate);
        outState.putSerializable("endDate", endDate);
        outState.putString("comment", comment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores only when services are missing and saved state exists; a fragment already set
        // up by initDialog keeps its live values.
        if (tools == null && savedInstanceState != null) {
            // The cast requires the hosting activity to be an NhdsActivity; any other host throws
            // ClassCastException.
            NhdsActivity activity = (NhdsActivity) requireActivity();
            initDialog(savedInstanceState.getString("title"), savedInstanceState.getString("arg"),
                    (Date) savedInstanceState.getSerializable("startDate"), (Date) savedInstanceState.getSerializable("endDate"),
                    savedInstanceState.getString("comment"), activity.nhdsApplication, activity.tNetwork, activity.tools);
        }
        // Use the Builder class for convenient dialog construction
        View v = getLayoutInflater().inflate(R.layout.downtime_validation, null);

        TextView tv = v.findViewById(R.id.downtime_validation__description);
        tv.setText(arg);
        TextView sd = v.findViewById(R.id.start_date);
        sd.setText(tools.dateToString(startDate, "dd/MM/yyyy HH:mm"));
        TextView ed = v.findViewById(R.id.end_date);
        ed.setText(tools.dateToString(endDate, "dd/MM/yyyy HH:mm"));
        TextView cmt = v.findViewById(R.id.comment);

        // For a null or empty comment, shows the no_comment text in bold italic. The comment
        // actually sent stays the raw value.
        if(comment != null && !comment.isEmpty())
            cmt.setText(comment);
        else {
            cmt.setText(getResources().getString(R.string.no_comment));
            cmt.setTypeface(null, Typeface.BOLD_ITALIC);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher_nds);
        builder.setTitle(title + " - " + getResources().getString(R.string.validation));
        builder.setView(v);
        builder.setPositiveButton(getResources().getString(R.string.validate), (dialog, i) -> {
            // Sends only when end is strictly after start. Equal or reversed dates send nothing
            // and show no toast, yet the button still closes the dialog.
            if (endDate.after(startDate)) {
                // Parameters are positional: target, start seconds, end seconds, username,
                // comment. Integer division drops milliseconds, so 90500 ms becomes "90".
                String[] params = new String[] {
                        arg,
                        Long.toString(startDate.getTime() / 1000L),
                        Long.toString(endDate.getTime() / 1000L),
                        nhdsApplication.getServer().getUsername(),
                        comment
                };

                // The toast is shown as soon as the task is started, not after any server reply.
                new CreateDowntimeAsyncTask(tNetwork).execute(params);
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.command_sent),
                        Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNeutralButton(neutralButtonText, neutralButtonOnClickListener);
        // The empty listener only lets the button close the dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> {
        });

        // Create the AlertDialog object and return it
        return builder.create();

    }

    /**
     * Also stores the application, network and tools services; setting tools here stops
     * onCreateDialog from restoring saved state.
     */
    public void initDialog(String title, String arg, Date startDate, Date endDate, String comment, NhdsApplication nhdsApplication, TNetwork tNetwork, Tools tools) {
        this.setTitle(title);
        this.setArg(arg);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
        this.setComment(comment);
        this.nhdsApplication = nhdsApplication;
        this.tNetwork = tNetwork;
        this.tools = tools;
    }

    public void setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener neutralButtonOnClickListener) {
        this.neutralButtonText = neutralButtonText;
        this.neutralButtonOnClickListener = neutralButtonOnClickListener;

    }
}
