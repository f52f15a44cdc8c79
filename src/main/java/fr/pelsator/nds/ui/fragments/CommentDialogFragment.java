/*
 * Shows an editable comment in an AlertDialog whose title joins the title and description, with
 * optional prefilled text. The caller sets content through initDialog and the button texts and
 * listeners through the three button setters. onCreateDialog reads these fields only once, so all
 * setters must run before the dialog is shown. Button listeners read the typed text through
 * getCommentET.
 */
package fr.pelsator.nds.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import fr.pelsator.nds.R;

public class CommentDialogFragment extends DialogFragment {

    private String title;
    private String commentDescription;
    private String comment;
    /**
     * Stays null until onCreateDialog inflates the layout, so getCommentET returns null before the
     * dialog is created.
     */
    private EditText commentET;
    /**
     * Only decides whether the neutral button is added; when false, the neutral text and listener
     * are ignored.
     */
    private boolean hasPreviousStep;
    private String positiveButtonText;
    private String neutralButtonText;
    private String negativeButtonText;
    private DialogInterface.OnClickListener positiveButtonOnClickListener;
    private DialogInterface.OnClickListener neutralButtonOnClickListener;
    private DialogInterface.OnClickListener negativeButtonOnClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentDescription(String commentDescription) { this.commentDescription = commentDescription; }

    public void setHasPreviousStep(boolean hasPreviousStep) {
        this.hasPreviousStep = hasPreviousStep;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        View v = getLayoutInflater().inflate(R.layout.comment_editor, null);
        // Kept in a field so that callers' button listeners can read the typed text through
        // getCommentET.
        commentET = v.findViewById(R.id.comment_edit_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher_nds);
        // String concatenation prints a null part as "null": title "Host" with no description
        // gives "Host - null".
        builder.setTitle(title + " - " + commentDescription);
        builder.setPositiveButton(positiveButtonText, positiveButtonOnClickListener);
        if(hasPreviousStep)
            builder.setNeutralButton(neutralButtonText, neutralButtonOnClickListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonOnClickListener);
        builder.setView(v);

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Prefills only a non-empty comment; for null or "" the field keeps whatever the inflated
        // layout gives it.
        if(comment != null && !comment.isEmpty())
            commentET.setText(comment);
        return dialog;

    }

    /**
     * Sets the four content values in one call; button texts and listeners are set separately
     * through the button setters.
     */
    public void initDialog(String title, String commentDescription, boolean hasPreviousStep, String comment) {
        this.setTitle(title);
        this.setComment(comment);
        this.setCommentDescription(commentDescription);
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

    public EditText getCommentET() {
        return commentET;
    }
}
