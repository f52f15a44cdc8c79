package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import fr.pelsator.nds.R;
import fr.pelsator.nds.actions.ObjectActions;
import fr.pelsator.nds.actions.remote.RemoteActionAsyncTask;
import fr.pelsator.nds.common.ImageFilter;
import fr.pelsator.nds.common.Tools;
import fr.pelsator.nds.network.TNetwork;
import fr.pelsator.nds.ui.NhdsActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

/**
 * NhdsRect est un élément terminal utilisé pour représenter un rectangle et un texte.
 * Le	contour	et	la	surface	 du	 rectangles,	 le	contour	et	la	surface	du	 texte
 * peuvent	 prendre	des	couleurs	différentes.	Pour	visualiser	la	surface
 * colorée	de	façon	uniforme,	les	valeurs	des	deux	attributs	doivent	être	identiques.
 * - NhdsRect hérite de ViewGroup car il contient des objets View de type ImageView et TextView
 * - une image centrale peut être complétée par une image d'alerte
 */

public class NhdsRect extends ViewGroup implements View.OnClickListener, View.OnLongClickListener
{

	private HashMap<String, String>		networkData;

	private Paint borderPaint0 = new Paint();
	// second paint if dotted border
	private Paint borderPaint1 = new Paint();
	// default border paint
	private Paint paint;

	// opacity
	private boolean isOpaque								= true;
	// border
	private String border_type								= "";
	private int border_width;

	// size
	Rect rect												= new Rect();

	public int layer										= 0;

	private String textFromFrame;

	/**
	 * Set when backImage or ICON is present; it selects the icon branch in onLayout.
	 */
	private boolean imageToDisplay 							= false;
	private boolean hasDetails 								= false;
	/**
	 * Stays null until setDetails() is called.
	 */
	private HashMap<String, String> details 				= null;
	private NhdsActivity nhdsActivity;

	private TextView text;
	private ImageView image;
	private ImageView alertImage;
	private String imageDir;

	private Handler detailsHandler;

	private TNetwork tNetwork;

	private Tools tools;

	private String actionUuid;
	private ObjectActions actions;

	private static final String	TAG	= "NHDSRect";


	private NhdsRect(Context context) {
		super(context);
	}
	/**
	 * Constructor
	 * @param context
	 * @param _networkData 	liste de paramètres récupérés de la trame
	 */
	@Inject
	public NhdsRect(Context context, HashMap<String, String> _networkData, Handler _detailsHandler, NhdsActivity _nhdsActivity, TNetwork _tNetwork, Tools _tools) {
		super(context);
		this.tools = _tools;
		this.networkData = _networkData;
		this.detailsHandler = _detailsHandler;
		this.nhdsActivity = _nhdsActivity;
		this.tNetwork = _tNetwork;
		// ViewGroup skips onDraw by default; without this the border and frame rect are never
		// painted.
		setWillNotDraw(false);
		text = new TextView(context);
		image = new ImageView(context);
		alertImage = new ImageView(context);
		imageDir = context.getFilesDir().getAbsolutePath() + "/images/";

		// Must run before update(): it sets border_width, which update() subtracts from WIDTH and
		// HEIGHT to size the content.
		initRectangle();
		update();



		// Children draw in add order, so the alert icon sits above the main image and the text
		// above both.
		addView(image);
		addView(alertImage);
		addView(text);

		actionUuid = _networkData.get("ACTIONUUID");
		actions = new ObjectActions(_networkData.get("ACTION"));

		setOnClickListener(this);
		setOnLongClickListener(this);

	}

	/**
	 * onDraw called by invalidate()
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if(border_type.equals("work_in_progress"))
		{
			canvas.drawRect(rect, borderPaint0);
			canvas.drawRect(rect, borderPaint1);
		}
		else if (border_type.equals("line")){
			canvas.drawRect(rect, borderPaint0);
		}
		else if(isOpaque) {
			canvas.drawRect(rect, paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * Gestion de la boîte de dialogue de détails
	 */
	public void setDetails(HashMap<String, String> _details){
		this.details = _details;
	}

	/**
	 * initRectangle() is called once, at construction. update only updates fields that can change dynamically.
	 */

	private void initRectangle() {

		int x = Integer.parseInt(Objects.requireNonNull(networkData.get("X")));
		int y = Integer.parseInt(Objects.requireNonNull(networkData.get("Y")));
		int width = Integer.parseInt(Objects.requireNonNull(networkData.get("WIDTH")));
		int height = Integer.parseInt(Objects.requireNonNull(networkData.get("HEIGHT")));
		layer = Integer.parseInt(Objects.requireNonNull(networkData.get("LAYER")));

		//borderRectPaint
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		// adding border color & border size for objects
		// Set border style
		borderPaint0.setStyle(Style.STROKE);
		borderPaint1.setStyle(Style.STROKE);
		if(networkData.get("border_size") != null )
		{
			border_width = Integer.parseInt(Objects.requireNonNull(networkData.get("border_size")));

			// stroke is twice the border size
			borderPaint0.setStrokeWidth(border_width*2);
			borderPaint1.setStrokeWidth(border_width*2);
		}
		else {
			// The default width still drives the rect inset below and the content shrink in
			// update(), and the border drawn.
			border_width = 2;
			borderPaint0.setStrokeWidth(border_width*2);
			borderPaint1.setStrokeWidth(border_width*2);
		}

		/*
         * Set on border type
         */

		if(networkData.get("border_type") != null )
		{
			border_type = networkData.get("border_type");
			if("work_in_progress".equals(border_type))
			{
				// two offset dash patterns alternating yellow and dark gray
				DashPathEffect dashPath0 = new DashPathEffect(new float[] { 20, 20 },0);
				// Phase 20 shifts the second pattern by one dash, so its gray dashes fill the gaps
				// of the yellow ones and the two paints alternate along the edge.
				DashPathEffect dashPath1 = new DashPathEffect(new float[]{ 20, 20 }, 20);

				borderPaint0.setStyle(Style.STROKE);
				borderPaint0.setPathEffect(dashPath0);
				borderPaint0.setARGB(255, 178, 178, 0);
				borderPaint1.setStyle(Style.STROKE);
				borderPaint1.setPathEffect(dashPath1);
				borderPaint1.setColor(Color.DKGRAY);
			}
			else if ("line".equals(border_type)) {
				borderPaint0.setColor(Color.GRAY);
			}
		}

		// we draw the rect starting at this position, of this size
		rect.set(border_width / 2, border_width / 2, width - border_width / 2, height - border_width / 2);

		// Used by child with RelativeLayout as parent so we declare child x,y,width,height to have the right position
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// The margins only place the view if its parent is a RelativeLayout.
		lp.leftMargin = x;
		lp.topMargin = y;
		setLayoutParams(lp);

		// Text Alignment
		int textAlignment = -1;
		String tAl = networkData.get(19);
		if(tAl != null){
			textAlignment = Integer.parseInt(networkData.get(19));
		}
		switch (textAlignment) {
			// Any value other than 1 or 2, including -1 when the key is absent, gives START.
			default:
				this.text.setGravity(Gravity.START);
				break;
			case 1:
				this.text.setGravity(Gravity.CENTER);
				break;
			case 2:
				this.text.setGravity(Gravity.END);
				break;
		}

	}

	/**
	 * adapte l'image à son contenu
	 */
	private void setImageDimensions(int parentWidth, int parentHeight, Bitmap bitmap){
		double imh;
		double imw;
		// coefficient d'agrandissement
		double scale;
		// l'image est proportionnellement plus haute que la vue
		if (bitmap.getHeight() / (double) parentHeight >= bitmap.getWidth() / (double) parentWidth ) {
			// coefficient egal a l'inverse du ratio des hauteurs
			scale = 1.0 / (bitmap.getHeight() / (double) parentHeight);
		}
		// l'image est proportionnellement plus large que la vue
		else {
			// coefficient egal a l'inverse du ratio des largeurs
			scale = 1.0 / (bitmap.getWidth() / (double) parentWidth);
		}
		// deduction des nouvelles tailles
		imh = bitmap.getHeight() * scale;
		imw = bitmap.getWidth() * scale;
		// The casts truncate the scaled sizes.
		RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams((int)imw,(int)imh);
		image.setLayoutParams(imageLp);
	}

	/**
	 * adapte le texte à son contenu
	 */
	private void setTextDimensions(boolean isHTML, int parentWidth, int parentHeight, Rect bounds){
		Paint.FontMetrics fm = text.getPaint().getFontMetrics();
		// ascent is negative, so it is negated to get a single line's height.
		int fontHeight = -(int)fm.ascent + (int)fm.descent;

		// Adds 30 px to the measured ink width, then caps it at the parent width. For example,
		// bounds of 120 in a parent of 96 give 96.
		int width = bounds.width() + 30;
		// HTML text may wrap over several lines, so it gets the full height; plain text is one
		// line.
		int height = isHTML ? parentHeight : Math.min(fontHeight, parentHeight);
		width = Math.min(width, parentWidth);

		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(width,height);
		text.setLayoutParams(textLp);
	}

	/**
	 * update rect when receiving information from remote server.
	 *
	 * @param _networkData
	 */
	public void updateRect(HashMap<String, String> _networkData) {
		// HashMap.equals compares every entry, so a frame identical to the current one skips the
		// redraw. initRectangle() is not rerun here, so later changes to X, Y, WIDTH, HEIGHT,
		// LAYER or the border keys do not move or resize the view or its border rect.
		if(!_networkData.equals(this.networkData))
		{
			this.networkData = _networkData;
			update();
			invalidate();
			updateActions();
		}
		// if new frames and networkDatas are the same, nothing is done

	}

	private void updateActions(){
		actionUuid = networkData.get("ACTIONUUID");
		actions = new ObjectActions(networkData.get("ACTION"));
	}

	/**
	 * update fields that can change dynamically.
	 */
	private void update() {

		// Content area inside the border, e.g. WIDTH 100 with border_width 2 gives 96.
		int width = Integer.parseInt(Objects.requireNonNull(networkData.get("WIDTH"))) - border_width * 2;
		int height = Integer.parseInt(Objects.requireNonNull(networkData.get("HEIGHT"))) - border_width * 2;

		int vTextPosition = Integer.parseInt(Objects.requireNonNull(networkData.get("VTEXTPOSITION")));
		int hTextPosition = Integer.parseInt(Objects.requireNonNull(networkData.get("HTEXTPOSITION")));

		int fillColor1 = tools.parseColor(Objects.requireNonNull(networkData.get("FOREGROUND1")));
		int fillColor2 = tools.parseColor(Objects.requireNonNull(networkData.get("FOREGROUND2")));
		int borderColor1 = tools.parseColor(Objects.requireNonNull(networkData.get("BACKGROUND1")));
		int borderColor2 = tools.parseColor(Objects.requireNonNull(networkData.get("BACKGROUND2")));

		Integer colorizeFilter = null;
		try {
			String s = networkData.get("ColorChangeDest");
			if(s != null && !s.isEmpty())
			{
				// Integer.decode accepts decimal, 0x and # forms. A value above 0x7FFFFFFF, such
				// as one with a full alpha byte, throws, is logged and leaves the image uncolored.
				colorizeFilter =Integer.decode(Objects.requireNonNull(s));
			}
		} catch (NumberFormatException | NullPointerException e) {
			Log.e(TAG, "Error updating NhdsRect", e);
		}

		// OPAQUE is on for "1" or for "true" in any letter case.
		isOpaque = "1".equals(networkData.get("OPAQUE")) || (Boolean.parseBoolean(networkData.get("OPAQUE")));
		hasDetails = Boolean.parseBoolean(networkData.get("HAVEDETAILS"));
		setFontSettings(networkData.get("FONT"));

		textFromFrame = networkData.get("TEXT");
		Rect textBounds = new Rect();
		boolean isHTML = false;

		/**
		 * Display Text
		 */
		// Show Text of Label
		if(textFromFrame != null) {

			// Turns the two-character sequence backslash-n from the frame into a break tag, which
			// then makes the text count as HTML.
			if(textFromFrame.contains("\\n")){
				textFromFrame = textFromFrame.replace("\\n", "<br/>");
			}
			// détection des balises HTML
			isHTML = textFromFrame.matches(".*\\<[^>]+>.*");
			if (isHTML) {
				text.setEllipsize(null);
				text.setText(Html.fromHtml(textFromFrame, null, null));
			}
			else {
				text.setEllipsize(null);
				text.setSingleLine(true);
				text.setText(textFromFrame);
			}

			text.setIncludeFontPadding(false);

			// ajustements du rectangle à l'image et au texte
			text.getPaint().getTextBounds(text.getText().toString(), 0, text.getText().length(), textBounds);

			setTextDimensions(isHTML, width, height, textBounds);

		} else {
			text.setText(null);
			// A 0x0 TextView gives onLayout zero text sizes, so the icon is placed as if no text
			// existed.
			text.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}

		/**
		 * Display image
		 */
		// Show Image on Label
		String file = networkData.get("backImage");
		String alertFile = networkData.get("quarterImage");
		String iconFileOld = networkData.get("ICON");
		// The literal "null" counts as absent. backImage wins over ICON, and the alert icon is
		// only refreshed with backImage.
		if (file != null && !file.isEmpty() && !file.equals("null")) {
			imageToDisplay = true;
			loadIcon(file, width, height, hTextPosition, vTextPosition, colorizeFilter, isHTML, textBounds);
			updateAlertIcon(alertFile);
		} else if (iconFileOld != null && !iconFileOld.isEmpty() && !iconFileOld.equals("null")) {
			// show ICON from Label
			imageToDisplay = true;
			loadIcon(iconFileOld, width, height, hTextPosition, vTextPosition, colorizeFilter, isHTML, textBounds);
		} else {
			// An image removed by a later frame goes, with its space
			imageToDisplay = false;
			image.setVisibility(View.INVISIBLE);
			alertImage.setVisibility(View.INVISIBLE);
		}

		if (textFromFrame != null) {
			if (fillColor1 == fillColor2) {
				// The shader must be cleared, because a gradient left from an earlier frame would
				// override the solid color.
				text.getPaint().setShader(null);
				text.setTextColor(fillColor1);
			} else {
				// The gradient spans the text's layout width. That width may have been narrowed by
				// loadIcon(), so this must run after it.
				Shader textShader = new LinearGradient(0, 0, text.getLayoutParams().width, 0, fillColor1, fillColor2, TileMode.CLAMP);
				text.getPaint().setShader(textShader);
			}
		}

		if (isOpaque) {
			if(borderColor1 == borderColor2){
				setBackgroundColor(borderColor1);
			}
			else {
				ShapeDrawable drawable = new ShapeDrawable(new RectShape());
				// The gradient spans the content width only; CLAMP repeats the end color over the
				// remaining pixels.
				Shader drawableShader = new LinearGradient(0, 0, width, 0, borderColor1, borderColor2, TileMode.CLAMP);
				drawable.getPaint().setShader(drawableShader);

				setBackground(drawable);
			}
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	private void loadIcon(String iconFile, int width, int height, int hTextPosition, int vTextPosition, Integer colorizeFilter, boolean isHTML, Rect textBounds)
	{
		if(new File(imageDir + iconFile).exists())
		{
			Bitmap bitmap = tools.decodeFile(new File( imageDir + iconFile ));
			if (bitmap != null) {
				if(colorizeFilter != null)
				{
					bitmap = ImageFilter.colorize(bitmap, colorizeFilter);
				}
				image.setImageBitmap(bitmap);
				image.setVisibility(View.VISIBLE);

				/**
				 *  FILL THE ICON
				 */
				boolean isSet = false;

				// texte au-dessus ou en dessous de l'icône
				if((hTextPosition == 0) && (vTextPosition == 3 || vTextPosition == 1)) {
					isSet = true;
					// Text above or below takes its own height from the icon's box, so the text
					// layout params must already be set.
					setImageDimensions(width, height - text.getLayoutParams().height, bitmap);
				}

				// texte à gauche ou à droite de l'icône
				if(textFromFrame != null && (hTextPosition == 2 || hTextPosition == 4)) {
					isSet = true;
					// The icon gets the width left beside the text, clamped at 0, and the text is
					// then shrunk to what the icon leaves. This order matters.
					setImageDimensions(Math.max(width - text.getLayoutParams().width, 0), height, bitmap);
					setTextDimensions(isHTML, width - image.getLayoutParams().width, height, textBounds);
				}

				if(!isSet){
					// Cas ultime/default. Peut avoir du texte en superposition avec l'icone et ponctuellement ne pas ressembler à ce qui serait attendu
					setImageDimensions(width, height, bitmap);
				}
			}
			else
			{
				image.setVisibility(View.INVISIBLE);
				Log.w(TAG, "impossible de décoder l'image");
			}
		}
		else
		{
			image.setVisibility(View.INVISIBLE);
			Log.w(TAG, "Image inexistante:" + imageDir + iconFile);
		}
	}

	private void updateAlertIcon(String alertFile){
		if (alertFile != null && !alertFile.isEmpty() && !alertFile.equals("null")) {
			if(new File(imageDir + alertFile).exists())
			{
				Bitmap bitmap = tools.decodeFile(new File( imageDir + alertFile ));
				if (bitmap != null) {
					alertImage.setImageBitmap(bitmap);
					alertImage.setVisibility(View.VISIBLE);
				}
				else
				{
					alertImage.setVisibility(View.INVISIBLE);
					Log.w(TAG, "impossible de décoder l'image");
				}
			}
			else
			{
				alertImage.setVisibility(View.INVISIBLE);
				Log.w(TAG, "Image Alerte inexistante:" + alertFile);
			}
		}
		else{
			alertImage.setVisibility(View.INVISIBLE);
		}
	}

	/*
    ************************************************************************************************************************
    *        FONTS
    ***********************************************************************************************************************
    */

	/**
	 * sets the font settings retrieved from the frame.
	 *
	 * @param font The string describing the fontSetting.
	 */
	private void setFontSettings(String font) {
		// FONT FORMAT:   "family"+"-"+... + "-"+"style"+"-"+"size";
		// family is variable, style is bold or italic, size is only the size as a float. ex:
		// sans-serif-14
		// helvetica-bold-12.0

		if (font == null) {
			Log.w(TAG, "setFontSettings: pas de LABELFONT dans la trame, police inchangée");

		} else {

			// The family may itself contain dashes. "sans-serif-14" splits into three parts, where
			// "serif" is read as the style and gives a normal style. "helvetica-bold-12.0" gives
			// bold at 12 px. Fewer than three parts leaves the font unchanged, and a non-numeric
			// last part throws.
			String[] params = font.split("-");

			if (params.length >= 3) {

				Typeface fontFamily = tools.getTypeFaceFromStringArray(this.getContext(),params);

				// The second-to-last string is the font style
				if (params[params.length - 2].compareTo("bold") == 0) {
					// Setting Typeface
					text.setTypeface(fontFamily, Typeface.BOLD);


				} else if (params[params.length - 2].compareTo("italic") == 0) {
					// setting Typeface
					text.setTypeface(fontFamily, Typeface.ITALIC);
				} else {
					// style normal
					text.setTypeface(fontFamily);
				}

				// The last string is the font height.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(params[params.length - 1]));
			}
		}
	}

	public int getHostColorForDetails() {
		return tools.parseColor(Objects.requireNonNull(networkData.get("BACKGROUND1")));
	}

	/*
	 * ************************************************************************************************************************
	 *         LAYOUT:
	 *                  - mise en forme de l'image et du texte selon ratio et attributs de positionnement
	 * (horizontal/vertical Center & Align)
	 *                  - alignements: 0 centre, 2 gauche, 4 droite (horizontal), 3 bas (vertical)
	 *                  - position du texte: 0 aucune/centre, 1 haut, 3 bas, 2 gauche, 4 droite
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// These keys are reparsed on every layout, and a missing one throws here.
		int vAlign = Integer.parseInt(Objects.requireNonNull(networkData.get("VALIGNEMENT")));
		int hAlign = Integer.parseInt(Objects.requireNonNull(networkData.get("HALIGNEMENT")));

		int vTextPosition = Integer.parseInt(Objects.requireNonNull(networkData.get("VTEXTPOSITION")));
		int hTextPosition = Integer.parseInt(Objects.requireNonNull(networkData.get("HTEXTPOSITION")));

		int width = r - l;
		int height = b - t;
		// marges de 2 px de chaque côté
		int parentWidth = width - 4;
		int parentHeight = height - 4;
		int clv = 2;
		int clh = 2;

		LayoutParams il = image.getLayoutParams();
		LayoutParams tl = text.getLayoutParams();
		int iconTop = clv, iconLeft = clh, textTop = clv, textLeft = clh, iconCenterTop, iconCenterLeft;

		if(imageToDisplay)
		{
			boolean special = false;

			// texte au-dessus de l'icône
			if((hTextPosition == 0) && (vTextPosition == 1)) {
				special = true;
				textTop = clv;
				iconTop = clv + tl.height;
				textLeft = clh + (parentWidth/2 - tl.width/2);
				iconLeft = clh + (parentWidth/2 - il.width/2);

				if(vAlign == 0) {
					// Centres the text plus icon stack. With parentHeight 96, text 16 and icon 48,
					// textTop is 2+(48-32)=18 and iconTop is 34.
					textTop = clv + (parentHeight/2 - (tl.height + il.height)/2);
					iconTop = textTop + tl.height;
				}
				if(vAlign == 3) {
					iconTop = height - clv - il.height;
					textTop = iconTop - tl.height;
				}

			}
			// texte en dessous de l'icône
			if((hTextPosition == 0) && (vTextPosition == 3)) {
				special = true;
				iconTop = clv;
				textTop = clv + il.height;
				textLeft = clh + (parentWidth/2 - tl.width/2);
				iconLeft = clh + (parentWidth/2 - il.width/2);

				if(vAlign == 0) {
					iconTop = clv + (parentHeight/2 - (tl.height + il.height)/2);
					textTop = iconTop + il.height;
				}
				if(vAlign == 3) {
					textTop = height - clv - tl.height;
					iconTop = textTop - il.height;
				}
			}
			// texte centré sur l'icône
			if((hTextPosition == 0) && (vTextPosition == 0)) {
				special = true;
				iconTop = clv + (parentHeight - il.height)/2;
				iconLeft = clh + (parentWidth - il.width)/2;
				textTop = clv + (parentHeight - tl.height)/2;
				textLeft = clh + (parentWidth - tl.width)/2;
			}

			if(special) {
				// With right (4) or left (2) alignment, the wider of text and icon touches the
				// edge and the narrower one is centred against it. Other values keep the centred
				// positions.
				if(hAlign == 4) {
					if (tl.width > il.width) {
						textLeft = width - clh - tl.width;
						iconLeft = textLeft + (tl.width - il.width)/2;
					}
					else {
						iconLeft = width - clh - il.width;
						textLeft = iconLeft + (il.width - tl.width)/2;
					}
				}
				else if (hAlign == 2){
					if (tl.width > il.width) {
						iconLeft = clh + (tl.width - il.width)/2;
						textLeft = clh;
					}
					else {
						textLeft = clh + (il.width - tl.width) / 2;
						iconLeft = clh;
					}
				}
			}

			if(!special){
				if(vAlign == 0) {
					iconTop = clv + (parentHeight/2 - il.height/2);
					textTop = iconTop;
				}
				else if(vAlign == 3) {
					iconTop = height - clv - il.height;
					textTop = iconTop;
				}
				if(hTextPosition == 2) {
					textLeft = clh;
					iconLeft = clh + tl.width;
				}
				else if(hTextPosition == 4) {
					iconLeft = clh;
					textLeft = clh + il.width;
				}

				// 0 centres the text vertically on the icon; 3 puts it at the bottom of the view.
				if(vTextPosition == 0){
					textTop = iconTop + (il.height/2) - tl.height/2;
				}
				else if(vTextPosition == 3){
					textTop = height - clv - tl.height;
				}

				if(hAlign == 0) {
					// The free width is split evenly for centring. With parentWidth 96, text 40
					// and icon 30, both shift right by 13.
					iconLeft = iconLeft + (parentWidth - (tl.width + il.width))/2;
					textLeft = textLeft + (parentWidth - (tl.width + il.width))/2;
				}
				else if(hAlign == 4) {
					iconLeft = iconLeft + (parentWidth - (tl.width + il.width));
					textLeft = textLeft + (parentWidth - (tl.width + il.width));
				}
			}
		}
		else {
			if(vAlign == 0) {
				textTop = clv + (parentHeight - tl.height)/2;
			}
			else if(vAlign == 3) {
				textTop = height - clv - tl.height;
			}

			if(hAlign == 0) {
				textLeft = clh + (parentWidth - tl.width)/2;
			}
			else if(hAlign == 4)
				textLeft = width - clh - tl.width;
		}

		iconCenterTop = iconTop + il.height/2;
		iconCenterLeft = iconLeft + il.width/2;

		image.layout(iconLeft, iconTop, iconLeft + il.width, iconTop + il.height);
		// The alert icon fills the bottom-right quarter of the main icon. An icon at (10,10) sized
		// 40x40 puts it at (30,30)-(50,50).
		alertImage.layout(iconCenterLeft, iconCenterTop, iconCenterLeft + il.width/2, iconCenterTop + il.height/2);
		text.layout(textLeft,textTop,textLeft + tl.width,textTop + tl.height);
	}

	@Override
	public void onClick(View v) {
		// An action UUID takes precedence over details; with neither, a click does nothing.
		if(actionUuid != null && !actionUuid.isEmpty()) {
			Log.d("actionUUID", actionUuid);
			RemoteActionAsyncTask rem = new RemoteActionAsyncTask(tNetwork);
			rem.execute(actionUuid);
		} else if(hasDetails) {
			Message msg = new Message();
			msg.obj = details;
			detailsHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed when there are no actions.
		if(actions.isEmpty()) {
			return false;
		}
		Context contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
		PopupMenu popupMenu = new PopupMenu(contextThemeWrapper,v);
		for(String s : actions.keySet()) {
			// Every item shares id 2323, so the listener tells items apart only by their title.
			popupMenu.getMenu().add(0,2323,0, Objects.requireNonNull(actions.get(s)).getName());
		}
		popupMenu.setOnMenuItemClickListener(item -> {
			if(actions.get(item.getTitle()).getType().equals("detail")) {
				if(hasDetails) {
					Message msg = new Message();
					msg.obj = details;
					detailsHandler.sendMessage(msg);
				}
				else {
					Toast.makeText(getContext(), getResources().getString(R.string.details_not_found), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				// Every non-detail action needs a validated user; otherwise the authentication
				// dialog opens and the chosen action is not run.
				if(tNetwork.isUserValidated()) {
					if(actions.get(item.getTitle()).getType().equals("acknowledge")) {
						nhdsActivity.showAckDialog(actions.get(item.getTitle()).getName(), actions.get(item.getTitle()).getArg());
					} else if(actions.get(item.getTitle()).getType().equals("downtime")) {
						nhdsActivity.showDowntimeDialog(actions.get(item.getTitle()).getName(), actions.get(item.getTitle()).getArg());
					} else if(actions.get(item.getTitle()).getType().equals("preparedDowntime")) {
						nhdsActivity.showPreparedDowntimeDialog(actions.get(item.getTitle()).getName(), actions.get(item.getTitle()).getArg());
					} else if(actions.get(item.getTitle()).getType().equals("deleteDowntime")) {
						nhdsActivity.showDeleteDowntimeDialog(actions.get(item.getTitle()).getName(), actions.get(item.getTitle()).getArg());
					} else {
						Toast.makeText(getContext(), getResources().getString(R.string.action_is_not_implemented, item.getTitle()), Toast.LENGTH_SHORT).show();
					}
				} else {
					nhdsActivity.showAuthenticationDialog();
				}
			}
			return true;
		});
		popupMenu.show();
		return true;
	}

	public ImageView getImage() {
		return image;
	}
}
