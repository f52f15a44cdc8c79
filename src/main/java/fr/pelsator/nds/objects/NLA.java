/*
 * Displays a three-light indicator panel with an optional text caption above it, placed at
 * absolute coordinates inside a RelativeLayout according to a map of string fields. The
 * constructor reads geometry, caption and font from the map and subtracts the caption height from
 * the available height. If enough space remains, it adds a SimpleNLA child, which sizes itself to
 * a 6:16 box and sets the shared vertical flag. onLayout stacks the caption and the box using
 * their stored layout params. SimpleNLA.onDraw reads STATE from the current map on each draw, so
 * update only has to swap the map and invalidate; a tap sends ACTIONUUID through a
 * RemoteActionAsyncTask.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pelsator.nds.actions.remote.RemoteActionAsyncTask;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class NLA extends ViewGroup implements View.OnClickListener {
    private static final String TAG = "NLA";

    /**
     * Null when the space left after the caption is too small for a light box; onLayout and update
     * both check for that.
     */
    private SimpleNLA nla; //NLA
    /**
     * Null when TEXT is absent or empty.
     */
    private TextView title; //texte de la NLA
    /**
     * Replaced by update; SimpleNLA reads STATE from whichever map is current at draw time.
     */
    private HashMap<String, String> networkData;
    private final TNetwork tNetwork;
    private final Tools tools;
    /**
     * Written by the SimpleNLA constructor (true when its height is at least its width) and read
     * by onLayout and onDraw; stays false when no SimpleNLA is built.
     */
    private boolean vertical;
    private final String actionUuid;
    /**
     * Parsed from LAYER; not read anywhere in this class.
     */
    public int layer = 0;

    @Inject
    public NLA(Context context, HashMap<String, String> _networkdata, TNetwork tNetwork, Tools tools) {
        super(context);

        this.networkData = _networkdata;
        this.tNetwork = tNetwork;
        this.tools = tools;

        int height, width, titleHeight;

        //Dimensions et position de la NLA
        int posx = Integer.parseInt(Objects.requireNonNull(_networkdata.get("X")));
        // X, Y, WIDTH and HEIGHT must all be present and integer, or requireNonNull throws a
        // NullPointerException or parseInt throws a NumberFormatException.
        int posy = Integer.parseInt(Objects.requireNonNull(_networkdata.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(_networkdata.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(_networkdata.get("HEIGHT")));

        //mise à jour de la bonne position dans la vue
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(width, height);
        // The margins place the view at absolute pixel coordinates inside its RelativeLayout
        // parent.
        vlp.leftMargin = posx;
        vlp.topMargin = posy;
        this.setLayoutParams(vlp);

        layer = Integer.parseInt(Objects.requireNonNull(_networkdata.get("LAYER")));

        String text = _networkdata.get("TEXT"); //texte de la NLA
        titleHeight = 0;
        if (text != null && !text.isEmpty()) {
            //mise en place du texte sur le composant
            title = new TextView(context);
            title.setText(text);
            // Must run after title is created, because setFontSettings styles it directly.
            this.setFontSettings(_networkdata.get("FONT"));

            Paint.FontMetrics fm = title.getPaint().getFontMetrics();
            // fm.top is negative (above the baseline), so negating it and adding fm.bottom gives
            // the full line height, e.g. top -15 and bottom 4 give 19 pixels.
            titleHeight = -((int) fm.top) + ((int) fm.bottom);

            title.setGravity(Gravity.CENTER | Gravity.CENTER);

            //mise à jour des paramètres du composant
            RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(width, titleHeight);
            tlp.topMargin = 0;
            tlp.leftMargin = 0;
            title.setLayoutParams(tlp);
            addView(title);
        }

        // The light box only gets what remains after the caption, e.g. HEIGHT 120 with a 19-pixel
        // caption leaves 101.
        height = height - titleHeight;

        /*Si on arrive à créer la NLA, alors on le fait*/
        if (((width >= 6 && height >= 16) || (height >= 6 && width >= 16))) {
            nla = new SimpleNLA(context, width, height);
            addView(nla);
        }

        actionUuid = _networkdata.get("ACTIONUUID");
        // The listener is on the whole group, so taps on the caption or on the box both reach
        // onClick.
        this.setOnClickListener(this);
    }

    public void update(HashMap<String, String> _networkData) {
        Log.d(TAG, "NLA update");
        //Si l'ancienne map est différente de la nouvelle, alors on redessine
        if (!_networkData.equals(this.networkData)) {
            this.networkData = _networkData;
            if (this.nla != null) {
                // The child has to be invalidated too, because the lights are painted in
                // SimpleNLA.onDraw, not by this group.
                this.nla.invalidate();
            }
            this.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {

        // With no light box nothing is laid out, not even the caption.
        if (nla != null) {
            RelativeLayout.LayoutParams nlalp = (RelativeLayout.LayoutParams) nla.getLayoutParams();
            if (title != null) {
                /*Calcule des paramètres du titre*/
                RelativeLayout.LayoutParams titlelp = (RelativeLayout.LayoutParams) title.getLayoutParams();

                // In horizontal mode the caption is pushed down by the box's centring offset so it
                // sits directly on top of the box; in vertical mode it stays at the top of the
                // group.
                if (!this.vertical) {
                    titlelp.topMargin = nlalp.topMargin;
                }
                // The right edge uses the width alone, which matches because the caption's left
                // margin is set to 0.
                title.layout(titlelp.leftMargin, titlelp.topMargin, titlelp.width, titlelp.topMargin + titlelp.height);

                // The box is shifted down by the caption height so the two stack without
                // overlapping.
                nla.layout(nlalp.leftMargin, titlelp.height + nlalp.topMargin, nlalp.width + nlalp.leftMargin, nlalp.height + nlalp.topMargin + titlelp.height);
            } else {
                nla.layout(nlalp.leftMargin, nlalp.topMargin, nlalp.width + nlalp.leftMargin, nlalp.height + nlalp.topMargin);
            }
        }

    }

    private void setFontSettings(String fontSettings) {
        // FONT is split on hyphens; the second-to-last entry selects the style and the last is the
        // text size in pixels, e.g. "sans-bold-14" gives bold at 14 px.
        String[] fontEntries = Pattern.compile("-").split(fontSettings);

        // With fewer than three entries the caption keeps the TextView's default typeface, size
        // and color.
        if (fontEntries.length >= 3) {
            // The whole entry list is handed to Tools to resolve the typeface.
            Typeface font = tools.getTypeFaceFromStringArray(getContext(), fontEntries);

            if (fontEntries[fontEntries.length - 2].compareTo("bold") == 0) {
                title.setTypeface(font, Typeface.BOLD);
            } else if (fontEntries[fontEntries.length - 2].compareTo("italic") == 0) {
                title.setTypeface(font, Typeface.ITALIC);
            } else {
                title.setTypeface(font);
            }

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(fontEntries[fontEntries.length - 1]));
            title.setTextColor(Color.WHITE);
        }


    }

    @Override
    public void onClick(View view) {
        // A missing or empty ACTIONUUID makes the tap do nothing.
        if (actionUuid != null && !actionUuid.isEmpty()) {
            Log.d("actionUUID", this.actionUuid);
            new RemoteActionAsyncTask(tNetwork).execute(actionUuid);
        }
    }

    /**
     * Draws a dark rounded body with three round lights along its longer side, coloured according
     * to the STATE field.
     */
    private class SimpleNLA extends View {

        /**
         * Top-left corners of the three lights' bounding squares, spaced five base units apart
         * along the long axis.
         */
        private final Point[] circlesVertical;
        private final Point[] circlesHorizontal;
        private final int circleRadius;
        private final int baseUnit;
        private final float cornerSize;

        /*Couleurs des différents états*/
        private final int[] red = {Color.parseColor("#FF6060"), Color.RED};
        private final int[] orange = {Color.parseColor("#FFDB88"), Color.parseColor("#FF6600")};
        private final int[] green = {Color.parseColor("#AAFFAA"), Color.parseColor("#30FF30")};
        private final int[] gray = {Color.parseColor("#AAAAAA"), Color.parseColor("#606060")};
        private final int[] blue = {Color.parseColor("#6060FF"), Color.BLUE};

        private SimpleNLA(Context context, int _w, int _h) {
            super(context);

            int NLAheight = 0, NLAwidth = 0;
            int x, y;
            // Sets the outer class's vertical flag, which onLayout and onDraw also read.
            vertical = _h >= _w;

            //détermination de la taille des touches
            if (vertical) {
                // The box is fitted to a 6:16 ratio (2.666... is 16/6), limited by whichever side
                // is tighter and rounded down to a multiple of 6 so baseUnit divides evenly, e.g.
                // _w 50 and _h 200: 200 exceeds 133.3, so NLAwidth 48, NLAheight 128 and baseUnit
                // 8.
                if (_h > _w * 2.6666666666666665) {
                    NLAwidth = _w - (_w % 6);
                    NLAheight = (NLAwidth * 16) / 6;
                } else {
                    NLAwidth = (int) (_h / 2.6666666666666665);
                    NLAwidth = NLAwidth - (NLAwidth % 6);
                    NLAheight = (int) (NLAwidth * 2.6666666666666665);
                }
                baseUnit = NLAwidth / 6;
            } else {
                if (_w > _h * 2.6666666666666665) {
                    NLAheight = _h - (_h % 6);
                    NLAwidth = (int) (NLAheight * 2.6666666666666665);
                } else {
                    // For example _w 64 and _h 40: 64 does not exceed 106.7, so NLAwidth 64,
                    // NLAheight 24 and baseUnit 4.
                    NLAwidth = _w - (_w % 16);
                    NLAheight = (NLAwidth * 6) / 16;
                }
                baseUnit = NLAheight / 6;
            }
            // Centres the box in the given area; in the 50 by 200 example x is 1 and y is 36.
            x = (_w - NLAwidth) / 2;
            y = (_h - NLAheight) / 2;

            Log.d(TAG, "Height:" + _h + " Width:" + _w + " NLAHeight:" + NLAheight + " NLAWidth:" + NLAwidth + " baseUnit:" + baseUnit);


            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(NLAwidth, NLAheight);
            vlp.topMargin = y;
            vlp.leftMargin = x;

            this.setLayoutParams(vlp);

            // Each light is four base units across, leaving a one-unit border on both sides of the
            // 6-unit short side.
            this.circleRadius = baseUnit * 2;

            // Lights start at 1, 6 and 11 units and end at 5, 10 and 15, leaving 1-unit gaps
            // between them and 1 unit at the far end of the 16-unit side.
            this.circlesVertical = new Point[]{
                    new Point(baseUnit, baseUnit), new Point(baseUnit, baseUnit * 6), new Point(baseUnit, baseUnit * 11)};

            this.circlesHorizontal = new Point[]{
                    new Point(baseUnit, baseUnit), new Point(baseUnit * 6, baseUnit), new Point(baseUnit * 11, baseUnit)};

            this.cornerSize = baseUnit;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            /*
             * corps de la NLA
             * l'intérieur dessiné en foncé*/
            float[] outerRadii = new float[]{this.cornerSize, this.cornerSize, this.cornerSize, this.cornerSize,
                    this.cornerSize, this.cornerSize, this.cornerSize, this.cornerSize};

            float[] innerRadii = new float[]{this.cornerSize, this.cornerSize, this.cornerSize, this.cornerSize,
                    this.cornerSize, this.cornerSize, this.cornerSize, this.cornerSize};

            RectF inset = new RectF(3, 3, 3, 3);

            ShapeDrawable bodyDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, innerRadii));

            bodyDrawable.getPaint().setColor(Color.parseColor("#2A2A2A"));
            // The body fills the whole view.
            bodyDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            bodyDrawable.draw(canvas);

            Point[] rc;
            if (vertical) {
                rc = circlesVertical;
            } else {
                rc = circlesHorizontal;
            }

            // STATE must be present and integer at every draw, or the same exceptions as in the
            // constructor are thrown.
            int state = Integer.parseInt(Objects.requireNonNull(networkData.get("STATE")));

            /*création des 3 couleurs à afficher selon l'état*/
            ArrayList<int[]> colors = new ArrayList<>();
            // State 0 turns the last light green, 1 the middle light orange, 2 the first light red
            // and 4 the first light blue; any other value leaves all three gray. The first light
            // is the top one in vertical mode and the left one in horizontal mode.
            switch (state) {
                case 1:
                    colors.add(0, gray);
                    colors.add(1, orange);
                    colors.add(2, gray);
                    break;
                case 2:
                    colors.add(0, red);
                    colors.add(1, gray);
                    colors.add(2, gray);
                    break;
                case 4:
                    colors.add(0, blue);
                    colors.add(1, gray);
                    colors.add(2, gray);
                    break;
                case 0:
                    colors.add(0, gray);
                    colors.add(1, gray);
                    colors.add(2, green);
                    break;
                default: //Gris
                    colors.add(0, gray);
                    colors.add(1, gray);
                    colors.add(2, gray);
                    break;
            }

            /*dessin des 3 voyants*/
            for (int i = 0; i < 3; i++) {

                ShapeDrawable shadow = new ShapeDrawable(new OvalShape());
                shadow.setBounds(rc[i].x - 5, rc[i].y - 5, rc[i].x + circleRadius * 2 + 5, rc[i].y + circleRadius * 2 + 5);

                RadialGradient sg = new RadialGradient((this.baseUnit * 3) + 5, (this.baseUnit * 3) + 5, this.baseUnit * 4,
                        new int[]{Color.BLACK, Color.parseColor("#2A2A2A")}, new float[]{0.6f, 0.8f}, Shader.TileMode.CLAMP);
                shadow.getPaint().setShader(sg);

                ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                circle.setBounds(rc[i].x, rc[i].y, rc[i].x + circleRadius * 2, rc[i].y + circleRadius * 2);
                float[] pos = {0f, 0.3f};

                // The gradient centre sits two units right of and one unit below the light's
                // corner, giving an off-centre highlight; the colour pair changes over the first
                // 30% of the radius.
                RadialGradient sp = new RadialGradient(this.baseUnit * 2, this.baseUnit, this.baseUnit * 4, colors.get(i), pos, Shader.TileMode.CLAMP);
                circle.getPaint().setShader(sp);

                circle.draw(canvas);
            }

            bodyDrawable.setShape(new RoundRectShape(outerRadii, inset, innerRadii)); //update the shape
            bodyDrawable.getPaint().setColor(Color.DKGRAY); //assign color to already created paint
        }

    }

}
