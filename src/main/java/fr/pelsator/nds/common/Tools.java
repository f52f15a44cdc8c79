/*
 * Helpers used across the app: checking that the device can run it (network, device ID, display,
 * stored device name), rewriting date placeholders and GMT timestamps inside text frames, reading
 * typed values from key=value frames, scaling image files through a shared cache, and converting
 * colors, fonts, versions and SI unit prefixes. testApplicationEnvironment runs the three
 * readiness checks in turn, and isDeviceInitialised writes Global.DEVICE_ID and Global.DISPLAY as
 * a side effect. Date rewriting chains replaceDateByLocalDate, replaceDates,
 * replaceStandardsDateField, stringToLocalDate and stringToDate. The frame readers expect values
 * ended by quote-semicolon-quote, or by quote-comma-quote for dataset and graph strings.
 */
package fr.pelsator.nds.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import fr.pelsator.nds.R;
import fr.pelsator.nds.settings.ServerSettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class Tools {

    private static final String TAG = "Tools";
    /**
     * Keyed by absolute file path and static, so every Tools instance shares the same decoded
     * bitmaps for the life of the process; the concurrent map lets decodeFile run from several
     * threads.
     */
    private static final Map<String, Bitmap> decodedImageCache = new ConcurrentHashMap<>();

    @Inject
    public Tools() {
        // Dagger provides Tools as a singleton.
    }

    /**
     * Returns (0,0) when no window service is available. On Android R and later it reads the
     * current window bounds; earlier versions fall back to the resource display metrics.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return new Point(0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // This provides the full size of the screen, including system bar areas.
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            return new Point(bounds.width(), bounds.height());
        } else {
            // Fallback for older API levels
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }


    /**
     * A repeat count of zero or less yields an empty string; ("ab", 3) gives "ababab".
     */
    public String multiplyString(String s, int repeat) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repeat ; i++)
            sb.append(s);
        return sb.toString();
    }

    /**
     * Returns an empty string when every check passes; otherwise returns the headline message
     * followed by one newline-separated line per failed check. Each check runs even after an
     * earlier one fails, so the message lists all problems found, and isDeviceInitialised always
     * gets to set its globals.
     */
    public String testApplicationEnvironment(Context context){
        String errorMessage ="";
        boolean isError = false;
        String cr = "\n";
        errorMessage = context.getString(R.string.impossible_to_run_application);

        if (isInternetConnected(context)== false){
            errorMessage += cr + context.getString(R.string.internet_connection_not_found);
            isError = true;
        }
        if (isDeviceInitialised(context) == false) {
            errorMessage += cr + context.getString(R.string.device_init_failed);
            isError = true;
        }
        if (isNasIdentInitialised(context) == false) {
            errorMessage += cr + context.getString(R.string.device_name_not_found);
            isError = true;
        }
        if (isError) return errorMessage;

        return "";
    }

    /**
     * Only an active network whose state is exactly CONNECTED counts; no active network, or a
     * CONNECTING state, gives false.
     */
    public boolean isInternetConnected(Context context) {
        ConnectivityManager connMgr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null  && networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0)
            return true;
        return false;
    }

    /**
     * Tries ID sources in order and keeps the first non-null one: the ANDROID_ID unless it equals
     * the fixed value on the next line, then the telephony device ID, then the Wi-Fi MAC address
     * when Wi-Fi is enabled. When the ANDROID_ID is rejected, a DEVICE_ID set by an earlier call
     * is kept. Returns true only when both DEVICE_ID and DISPLAY end up non-null.
     */
    public boolean isDeviceInitialised(Context context)
    {
        // get android-id
        if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).compareTo("9774d56d682e549c") != 0)
            Global.DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (Global.DEVICE_ID == null)
        {
            TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tmanager != null) {
                Global.DEVICE_ID = tmanager.getDeviceId();
            }
        }

        if (Global.DEVICE_ID == null)
        {
            WifiManager wmanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wmanager != null && wmanager.isWifiEnabled()) {
                Global.DEVICE_ID = wmanager.getConnectionInfo().getMacAddress();
            }
        }
        // Display
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Global.DISPLAY is overwritten on every call.
        Global.DISPLAY = wm.getDefaultDisplay();

        if ((Global.DEVICE_ID != null) && (Global.DISPLAY != null))
            return true;
        return false;
    }

    private boolean isNasIdentInitialised(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key and an empty stored name both count as not initialised.
        String nasIdent = preferences.getString(Global.PREFS_DEVICENAME_KEY, "");
        if (nasIdent.isEmpty()) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    private boolean isServerInitialised(Context context)
    {
        // Needs both a non-negative default server id and a stored server with that id; -1 means
        // no default is set.
        long defaultServerId = ServerSettingsHelper.getDefaultServerId(context);
        if ((defaultServerId > -1)&&(ServerSettingsHelper.getServerWithId(context, defaultServerId) != null))
            return true;
        else
            return false;
    }

    /**
     * Every field comes from the current time in the given zone. Minutes and seconds are padded to
     * two digits while hour, day and month are not, so 9:05:03 in March yields [HOUR]=9,
     * [MINUTE]=05, [SECOND]=03 and [MONTH]=3; the +1 is needed because Calendar months count from
     * 0.
     */
    private String replaceStandardsDateField(String frame, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        String minute = Integer.toString(cal.get(Calendar.MINUTE));
        String second = Integer.toString(cal.get(Calendar.SECOND));
        String year = Integer.toString(cal.get(Calendar.YEAR));
        String month = Integer.toString(cal.get(Calendar.MONTH)+1);
        String longMonth = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        // Weekday name in the default locale plus the day number, for example "Friday 7" in an
        // English locale.
        String longDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + ' '
                + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        return frame
                .replace("[HOUR]", hour)
                .replace("[MINUTE]", (cal.get(Calendar.MINUTE) < 10 ? "0" : "") + minute)
                .replace("[SECOND]", (cal.get(Calendar.SECOND) < 10 ? "0" : "") + second)
                .replace("[YEAR]", year)
                .replace("[MONTH]", month)
                .replace("[LONG_MONTH]", longMonth)
                .replace("[DAY]", day)
                .replace("[LONG_DAY]", longDay);
    }

    private String replaceDates(String frame, TimeZone timeZone) {
        String result = replaceStandardsDateField(frame, timeZone);
        // Matches a year from 1900 to 2099, month and day with or without a leading zero, a
        // 24-hour time with seconds, and a literal " GMT" suffix.
        String regexDate = "(19|20)\\d{2}-(0[1-9]|1[012]|[1-9])-(0[1-9]|[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9] GMT";
        Pattern p = Pattern.compile(regexDate);
        Matcher m = p.matcher(result);
        // for each occurrence of a date found
        while(m.find()) {
            try {
                String newDate = stringToLocalDate(m.group(), "yyyy-MM-dd HH:mm:ss z", "yyyy-MM-dd");
                result = result.replace(m.group(), newDate);
            } catch (Exception e) {
                // A timestamp that fails to parse stays as it was, and scanning continues with the
                // next match.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses StringDate with stringFormat, then formats the instant with outputFormat in the
     * device's current default zone.
     */
    private String stringToLocalDate(String  StringDate, String stringFormat, String outputFormat)throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(outputFormat);
        sdf.setTimeZone(Calendar.getInstance().getTimeZone());
        return sdf.format(stringToDate(StringDate, stringFormat));
    }

    private Date stringToDate(String  StringDate, String stringFormat)throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(stringFormat);
        return sdf.parse(StringDate);
    }

    @SuppressWarnings({"unused", "MagicConstant"})
    public Date generateDate(int hour, int minutes, int day, int month, int year){
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, hour, minutes);
        return cal.getTime();
    }

    /**
     * Formats with the default locale and default time zone.
     */
    public String dateToString(Date d,String outputFormat){
        SimpleDateFormat dateFormat = new SimpleDateFormat(outputFormat);
        return dateFormat.format(d);
    }

    public String replaceDateByLocalDate(String frame) {
        return replaceDates(frame, TimeZone.getDefault());
    }

    /**
     * A cached bitmap is returned for the same absolute path without checking whether the file
     * changed. Otherwise the file is read twice: first for its dimensions only, then decoded with
     * the chosen sample size. Returns null on IOException or when decoding gives no bitmap, and
     * such results are not cached.
     */
    public Bitmap decodeFile(File f) {

        String bitmapLocation = f.getAbsolutePath();
        Bitmap cachedBitmap = decodedImageCache.get(bitmapLocation);
        if (cachedBitmap != null ) return cachedBitmap;

        try {
            int scale = 1;

            // Decode image size
            try (FileInputStream inputReader = new FileInputStream(f)) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputReader, null, o);

                // Find the correct scale value. It should be the power of 2.
                while ((o.outWidth / scale / 2 >= 400) && (o.outHeight / scale / 2 >= 400))
                    scale *= 2;
            }

            // Decode with inSampleSize
            try (FileInputStream inputReader = new FileInputStream(f)) {
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                Bitmap bitmap = BitmapFactory.decodeStream(inputReader, null, o2);
                if (bitmap != null) {
                    decodedImageCache.put(bitmapLocation, bitmap);
                }
                return bitmap;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Splits on quote-semicolon-quote, then splits each piece at its first '=' only, so values may
     * contain '='. Pieces without '=' are skipped, and a repeated key keeps its last value. For
     * example A=1";"B=x=y maps A to 1 and B to x=y.
     */
    public HashMap<String, String> getPDUHash(String frame){
        HashMap<String, String> hash = new HashMap<>();
        for(String property : frame.split("\";\"")) {
            String[] pair = property.split("=",2);
            if(pair.length == 2) {
                hash.put(pair[0], pair[1]);
            }
        }
        return hash;
    }

    /**
     * Takes the text after the first occurrence of property followed by '=' up to the next
     * quote-semicolon-quote. With X=1";"COUNT=42";" and property COUNT this returns 42. It returns
     * 0 when the property is absent, when no delimiter follows the value, or when the value is not
     * an integer; only the last case is logged.
     */
    public int get_IntProperty(String frame, String property) {
        int i = -1;
        int j = 0;
        int value = 0;
        i = frame.indexOf(property + "=");
        if (i != -1) {
            i = i+property.length()+1;
            j = frame.indexOf("\";\"", i-1);
            if (j != -1) {
				try
				{
					value = Integer.parseInt(frame.substring(i, j));
					return value;
				}
				catch (NumberFormatException e) { }
				Log.e(TAG, "Parse INT : " + frame.substring(i, j));
				Log.e(TAG, " - Frame : " + frame);
            }
        }
        return value;
    }

    /**
     * Returns 0.0 when nothing is found; an unparsable value is logged together with the whole
     * frame.
     */
    public Double get_DoubleProperty(String frame, String property) {
        int i = -1;
        int j = 0;
        Double value = 0.0;
        i = frame.indexOf(property);
        if (i != -1) {
            i = i+property.length();
            j = frame.indexOf("\";\"", i-1);
            if (j != -1) {
                try
                {
                    value = Double.parseDouble(frame.substring(i, j));
                    return value;
                }
                catch (NumberFormatException e) { }
                Log.e(TAG, "Parse Double : " + frame.substring(i, j));
                Log.e(TAG, " - Frame : " + frame);
            }
        }
        return value;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other text, a
     * missing property or a missing delimiter gives false.
     */
    public boolean get_BoolProperty(String frame, String property) {
        boolean value = false;
        int i = frame.indexOf(property + "=");
        if (i != -1) {
            i = i+property.length()+1;
            int j = frame.indexOf("\";\"", i-1);
            if (j != -1)
                value = Boolean.parseBoolean(frame.substring(i, j));
        }
        return value;
    }

    /**
     * Returns null when the property or its closing delimiter is absent, and an empty string for
     * an empty value.
     */
    public String get_StringProperty(String frame, String property) {
        int i = frame.indexOf(property + "=");
        if (i != -1) {
            i = i+property.length()+1;
            int j = frame.indexOf("\";\"", i-1);
            if (j != -1)
                return frame.substring(i, j);
        }
        return null;
    }

    /**
     * Dataset strings end values with quote-comma-quote instead of quote-semicolon-quote. When the
     * field is absent this returns the literal text "null", not a null reference.
     */
    public String get_datasetName(String str) {
        int i = str.indexOf("DATASETNAME=");
        if (i != -1) {
            i = i+"DATASETNAME".length()+1;
            int j = str.indexOf("\",\"", i-1);
            if (j != -1)
                return str.substring(i, j);
        }
        return "null";
    }

    /**
     * Same comma-delimited lookup as get_datasetName, with the extracted text parsed as an int.
     */
    public int get_datasetId(String str) {
        int i = str.indexOf("DATASETID=");
        String id = "null";
        if (i != -1) {
            i = i+"DATASETID".length()+1;
            int j = str.indexOf("\",\"", i-1);
            if (j != -1)
                id = str.substring(i, j);
        }
        return Integer.parseInt(id);
    }

    /**
     * The value runs to the last occurrence of single-quote-comma-single-quote in the string, so
     * it can span any separators in between. Returns the literal text "null" when not found.
     */
    public String get_dataset(String str)
    {
        int idx = str.indexOf("DATASET=");
        if (idx != -1) {
            idx = idx+"DATASET".length()+1;
            int jdx = str.lastIndexOf("','");
            if (jdx != -1)
                return str.substring(idx, jdx);
        }
        return "null";
    }

    /**
     * Unlike getPDUHash this splits each piece on every '=', so a piece whose value contains '='
     * is dropped, as are empty pieces.
     */
    public HashMap<String, String> getDatasetHash(String dataset){
        HashMap<String, String> hash = new HashMap<>();
        for(String frame : dataset.split("\",\"")) {
            if(!frame.isEmpty()) {
                String[] keyValue = frame.split("=");
                if(keyValue.length == 2) {
                    hash.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return hash;
    }

    /**
     * Same lookup as get_IntProperty but for comma-delimited graph strings, parsed as a double,
     * with 0.0 as the fallback.
     */
    public Double get_GraphDoubleValue(String str, String property) {
        int i = -1;
        int j = 0;
        Double value = 0.0;
        i = str.indexOf(property + "=");
        if (i != -1) {
            i = i+property.length()+1;
            j = str.indexOf("\",\"", i-1);
            if (j != -1) {
                try	{
                    value = Double.parseDouble(str.substring(i, j));
                    return value;
                }
                catch (NumberFormatException e) { }
                Log.e(TAG, "Parse Double : " + str.substring(i, j));
                Log.e(TAG, " - Frame : " + str);
            }
        }
        return value;
    }



    /**
     * Comma-delimited counterpart of get_StringProperty; returns null when the property or its
     * delimiter is missing.
     */
    public String get_GraphStringValue(String str, String property) {
        int i = str.indexOf(property + "=");
        if (i != -1) {
            i = i+property.length()+1;
            int j = str.indexOf("\",\"", i-1);
            if (j != -1)
                return str.substring(i, j);
        }
        return null;
    }

    /**
     * Counts non-overlapping matches; regex "a" over "banana" gives 3.
     */
    public int regexOccur(String frame, String regex){
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(frame);
        int i=0;
        while(m.find()) {
            i++;
        }
        return i;
    }

    /**
     * The negated comparison sends values below 1000 and NaN to the empty prefix. Used with
     * getDivisorValue: 2.5E6 gives "M" and divisor 1E6, so the value shows as 2.5M. This method
     * uses uppercase "K", while getUnitMultiplier uses "k".
     */
    public String getDivisorUnit(Double d){
        if (!(d >= 1000)) return "";
        if (d < 1E6) return"K";
        if (d < 1E9) return"M";
        if (d < 1E12) return"G";
        if (d < 1E15) return"T";
        if (d < 1E18) return"P";
        return"E";
    }

    /**
     * Returns the divisor matching getDivisorUnit's bracket as a float; values below 1000 get 1,
     * so they are not scaled.
     */
    public float getDivisorValue(Double d){
        if (!(d >= 1000)) return 1;
        if (d < 1E6) return 1000;
        if (d < 1E9) return 1E6F;
        if (d < 1E12) return 1E9F;
        if (d < 1E15) return 1E12F;
        if (d < 1E18) return 1E15F;
        return 1E18F;
    }

    /**
     * Maps a power of ten as produced by getPowerOfTen to its prefix; any other value falls to the
     * default empty prefix.
     */
    public String getUnitMultiplier(int multiplier){
        switch(multiplier) {
            case 0:
            default:
                return "";
            case 3:
                return "k";
            case 6:
                return "M";
            case 9:
                return "G";
            case 12:
                return "T";
            case 15:
                return "P";
            case 18:
                return "E";
        }
    }
    // get local address
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface netInt = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = netInt.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Network", ex.toString());
        }
        return null;
    }

    /**
     * Reads "#RRGGBB", or "#RRGGBBAA" with alpha taken from the last two digits when the length is
     * 9; otherwise alpha is 255. "#FF000080" gives red 255 with alpha 128. Strings shorter than 7
     * characters leave every channel 0, giving fully transparent black.
     */
    public int parseColor(String hexColor){
        int argb[] = new int[4];
        int length = hexColor.length();
        if (length >= 7){
            argb[0] = (length == 9)?Integer.parseInt(hexColor.substring(length - 2, length), 16):255;
            argb[1] = Integer.parseInt(hexColor.substring(1, 3), 16);
            argb[2] = Integer.parseInt(hexColor.substring(3, 5), 16);
            argb[3] = Integer.parseInt(hexColor.substring(5, 7), 16);
        }
        return Color.argb(argb[0], argb[1], argb[2], argb[3]);
    }

    /**
     * Keeps alpha and inverts each channel: (10, 200, 255) becomes (245, 55, 0).
     */
    public int getInverseColor(int color){
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(Color.alpha(color), 255-r,255-g,255-b);
    }

    /**
     * 382 is about half of the largest channel sum, 765: (200, 200, 0) sums to 400 and gets black
     * text, while (100, 100, 100) sums to 300 and gets white.
     */
    public int getGoodContrastTextColor(int color){
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if ((r + g + b) > 382 ) {
            return Color.BLACK;
        }else {
            return Color.WHITE;
        }
    }

    /**
     * font[0] is matched case-sensitively against the known family names, and any other name falls
     * back to Arial. The second-to-last element picks bold or italic, so the array needs at least
     * two elements. The TransponderGridAOE branch returns before this style step.
     */
    public Typeface getTypeFaceFromStringArray(Context context, String[] font){
        Typeface tempFace;

        if (font[0].compareTo("Alpine") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.alpine_7558s);
        }else if (font[0].compareTo("comic sans ms") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.comic_sans_ms);
        }else if (font[0].compareTo("Elektra") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.elektra);
        }else if (font[0].compareTo("LCD2") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.lcd2);
        }else if (font[0].compareTo("Segment") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.segment14_deg);
        }else if (font[0].compareTo("Times New Roman") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.times);
        }else if (font[0].compareTo("Transponder AOE") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.transponder_aoe);
        }else if (font[0].compareTo("TransponderGridAOE") == 0) {
            // This font is returned without any style applied
            return ResourcesCompat.getFont(context, R.font.transponder_grid);
        }else if (font[0].compareTo("Zero Threes") == 0) {
            tempFace = ResourcesCompat.getFont(context, R.font.zero_threes);
        }else {
            tempFace = ResourcesCompat.getFont(context, R.font.arial);
        }
        if (font[font.length - 2].compareTo("bold") == 0) {
            tempFace = Typeface.create(tempFace, Typeface.BOLD);
        } else if (font[font.length - 2].compareTo("italic") == 0) {
            tempFace = Typeface.create(tempFace, Typeface.ITALIC);
        }
        return tempFace;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the MD5 as 32
     * lowercase hex characters, or an empty string if the digest cannot be obtained.
     */
    public String md5Encrypt(String md) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(md.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(String.format("%02X", aMessageDigest));
            }
            return hexString.toString().toLowerCase();
        } catch (Exception ignored) {}
        return "";
    }

    public String versionToString(int[] version){
        StringBuilder str = new StringBuilder();
        for(int i = 0 ; i < Global.SERVER_VERSION.length ; i ++){
            str.append(Global.SERVER_VERSION[i]);
            if (i < Global.SERVER_VERSION.length - 1){
                str.append('.');
            }
        }
        return str.toString();
    }

    /**
     * Missing parts stay 0, so "2.1" gives {2, 1, 0}, and parts after the third are ignored.
     * Parsing stops at the first non-numeric part, keeping the earlier values: "2.x.5" gives {2,
     * 0, 0}.
     */
    public int[] stringToVersion(String toParse){
        int[] version;
        version = new int[] {0, 0, 0};
        String[] splitVersion = toParse.split("\\.");
        try
        {
            if (splitVersion.length > 0)
            {
                version[0] = Integer.parseInt(splitVersion[0]);
                if (splitVersion.length > 1)
                {
                    version[1] = Integer.parseInt(splitVersion[1]);
                    if (splitVersion.length > 2)
                    {
                        version[2] = Integer.parseInt(splitVersion[2]);
                    }
                }
            }
        }
        catch (NumberFormatException e) {Log.e(TAG, "Error parsing version :", e);}
        return version;
    }

    /**
     * Thresholds are strict: 1000 gives 0, 1001 gives 3, and 1000000 gives 3. Negative values give
     * 0. The result feeds getUnitMultiplier.
     */
    public int getPowerOfTen(long value) {
        if(value > 1000) {
            if(value > 1000000.0D) {
                if(value > 1.0E9D) {
                    if (value > 1.0E12D) {
                        if (value > 1.0E15D) {
                            if(value > 1.0E18D) {
                                return 18;
                            }
                            return 15;
                        }
                        return 12;
                    }
                    return 9;
                }
                return 6;
            }
            return 3;
        }
        return 0;
    }

}
