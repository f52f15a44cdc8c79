/*
 * Shows the details of one monitored item passed in by the launching intent: a state color as an
 * int extra and a string map under the "trame" key. onCreate reads the map fields, lets Tools pick
 * a readable text color for the state background, fills the text views and two progress bars, and
 * loads an HTML block into a web view. For an acknowledged item, the state text becomes a fixed
 * label and the web view shows the execution comment instead of the info block.
 */
package fr.pelsator.nds.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pelsator.nds.Injector;
import fr.pelsator.nds.R;
import fr.pelsator.nds.common.Tools;

import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

public class DetailsActivity extends Activity {
    @Inject
    public Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.INSTANCE.getNhdsComponent().inject(this);

        setContentView(R.layout.details);

        // Get the intent
        Intent intent = getIntent();

        // -1 is the fallback when the extra is absent; read as an ARGB color int, it is opaque
        // white.
        int stateColor = intent.getIntExtra("DETAILSSTATECOLOR", -1);
       int color = tools.getGoodContrastTextColor(stateColor);


        // The cast is unchecked, so the map must hold string keys and string values.
        HashMap<String, String> trame = (HashMap<String, String>) intent.getSerializableExtra("trame");
        String detailsName = null;
        String detailsInfo = null;
        String detailsDescription = null;
        String detailsState = null;
        String detailsTotalTime = null;
        String detailsExecutionDate = null;
        String detailsReactionText = null;
        String detailsExecutionText = null;
        String detailsExecutionComment = null;
        boolean detailsAcknowledged = false;
        int detailsReactivity = 0;
        int detailsExecution = 0;
        try {
            detailsName = trame.get("DETAILSNAME");
            detailsDescription = trame.get("DETAILSDESCRIPTION");
            detailsState = trame.get("DETAILSSTATE");
            detailsTotalTime = trame.get("DETAILSTOTALTIME");
            detailsExecutionDate = trame.get("SLA_EXECUTIONDATE");
            detailsReactionText = trame.get("SLA_REACTIONTEXT");
            detailsExecutionText = trame.get("SLA_EXECUTIONTEXT");
            detailsExecutionComment = trame.get("SLA_EXECUTIONCOMMENT");
            detailsInfo = trame.get("DETAILSINFO");
            // parseBoolean returns true only for "true" in any letter case, so a missing or
            // different value counts as not acknowledged.
            detailsAcknowledged = Boolean.parseBoolean(trame.get("DETAILSACKNOWLEDGED"));
            // requireNonNull turns a missing progress entry into a NullPointerException, which the
            // catch below does not handle. A non-numeric value such as "12%" raises
            // NumberFormatException; by then every string field has already been read.
            detailsReactivity = Integer.parseInt(Objects.requireNonNull(trame.get("SLA_REACTIONPROGRESS")));
            detailsExecution = Integer.parseInt(Objects.requireNonNull(trame.get("SLA_EXECUTIONPROGRESS")));

        } catch (NumberFormatException nfe) {
            // The details are still shown; the progress bars not read stay at 0
            Log.e("Test", "DetailsActivity, Parsing Impossible.",nfe);
        }

        // concatenation of string for title
        detailsName = detailsName + "\n" + detailsDescription + "\n" ;

        TextView titleTV = findViewById(R.id.titleTV);
        // The concatenation above turns a missing name or description into the text "null" in the
        // title.
        titleTV.setText(detailsName);
        // The title is name, newline, description, trailing newline, so two lines show both the
        // name and the description.
        titleTV.setMaxLines(2);


        TextView stateTv = findViewById(R.id.stateTV);
        TextView totalTimeTv = findViewById(R.id.totalTimeTV);
        TextView executionDateTv = findViewById(R.id.executionDateTV);
        TextView reactionTextTv = findViewById(R.id.reactionTextTV);
        TextView executionTextTv = findViewById(R.id.executionTextTV);
        ProgressBar reactivityPB = findViewById(R.id.reactivityPB);
        ProgressBar timeAckPB = findViewById(R.id.timeAckPB);
        WebView detailsWebView = findViewById(R.id.detailsWebView);

        stateTv.setBackgroundColor(stateColor);
        // The contrast color is derived from the same state color used as the background, which
        // keeps the label readable against it.
        stateTv.setTextColor(color);
        totalTimeTv.setText(detailsTotalTime);
        executionDateTv.setText(detailsExecutionDate);
        reactionTextTv.setText(detailsReactionText);
        executionTextTv.setText(detailsExecutionText);
        reactivityPB.setProgress(detailsReactivity);
        timeAckPB.setProgress(detailsExecution);
        detailsWebView.setBackgroundColor(Color.WHITE);

        // If acknowledged then display the Execution Comment in the details,
        // otherwise display the state and the details info
        if(detailsAcknowledged){

            stateTv.setText("ACKNOWLEDGED");
            // Overwriting detailsInfo makes the web view below show the execution comment instead
            // of the info text.
            detailsInfo = detailsExecutionComment;
        }
        else
        {
            stateTv.setText(detailsState);
        }

        // Uri.encode percent-escapes the HTML, which is the form loadData expects when its
        // encoding argument is not base64.
        detailsWebView.loadData(Uri.encode(setTextColorHTML(detailsInfo)), "text/html; charset=UTF-8", null);
    }

    // Returns the HTML code unchanged
    private String setTextColorHTML(String code) {
        return code;
    }
}
