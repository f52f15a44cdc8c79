/*
 * Holds the shared constants of the client: keys for stored server entries and preferences,
 * handler message codes, numeric property and variable indices, and the field names and markers of
 * a quoted, semicolon-separated text protocol. It also keeps a few mutable statics (PUSH_TOKEN,
 * DISPLAY, DEVICE_ID, SERVER_VERSION, path, imagePath) that this class gives only initial values.
 * The three builders at the end assemble protocol frames from these names: PDUSTART, then
 * key=value fields, each preceded by PDUSEPARATOR, then one more separator and
 * PDUENDOFTRANSMISSION. makePduSessionInitialOpen reads PUSH_TOKEN and DEVICE_ID when it is
 * called, so whatever they hold at that moment is what goes into the frame.
 */
package fr.pelsator.nds.common;

import android.os.Build;
import android.view.Display;

import java.io.File;

public final class Global {
    /**
     * Starts as an empty string, so until it is reassigned makePduSessionInitialOpen emits
     * DEVICETOKEN= with nothing after the equals sign; a later assignment only affects frames
     * built after it.
     */
    public static String PUSH_TOKEN="";
    
    /**
     * Stays null until assigned, and nothing in this class reads it.
     */
    public static Display DISPLAY;
    
    
    // nds services constants
    public static final String SERVER_NAME = "name";
    /**
     * Plain string keys; code that matches on them depends on the exact text, so changing a value
     * changes what is matched even though the constant name stays the same.
     */
    public static final String SERVER_IP = "ip";
    public static final String SERVER_PORT = "port";
    public static final String SERVER_USERNAME = "username";
    public static final String SERVER_PASSWORD = "password";
    public static final String SERVER_ID = "id";
    // Preferences constants
    public static final String PREFS_TIMEOUT_KEY = "timeout";
    /**
     * Same rule as the server keys: the string value, not the constant name, is what any lookup
     * compares.
     */
    public static final String PREFS_DEFAULT_SERVER_KEY = "defaultServer";
    public static final String PREFS_SETDEFAULT_SERVER = "setDefaultServer";
    public static final String PREFS_DEVICENAME_KEY = "devicename";
    // Protocol (connection) constants
    public static final int ERROR = -1;
    /**
     * ERROR is negative and the other three codes are distinct positive values, so a single int
     * can carry either a failure or one of the three outcomes.
     */
    public static final int DEFIL = 1;
    public static final int OLDVERSION = 2;
    public static final int NEWVERSION = 3;
    
    // Format
    public static final int FONT = 0;
    /**
     * BOLDITALIC equals BOLD | ITALIC (1 | 2 = 3), so the style values can be combined or tested
     * bitwise.
     */
    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int BOLDITALIC = 3;
    /**
     * These property indices share numbers with the style group (FOREGROUND1 and BOLDITALIC are
     * both 3, STYLE and ITALIC are both 2), so the two groups must not be used as cases in the
     * same switch or keys in the same map.
     */
    public static final int FOREGROUND1 = 3;
    public static final int FOREGROUND2 = 4;
    public static final int BACKGROUND1 = 8;
    public static final int BACKGROUND2 = 9;
    public static final int BORDER1 = 10;
    public static final int BORDER2 = 11;
    /**
     * Within the property-index group, STYLE through NBCOLLABEL cover every value from 2 to 28
     * exactly once, though they are declared out of numeric order; a new index must pick a number
     * outside that range to stay unique.
     */
    public static final int STYLE = 2;
    public static final int ICON = 5;
    public static final int OPAQUE = 6;
    public static final int TEXT = 7;
    public static final int HEIGHT = 15;
    public static final int WIDTH = 14;
    public static final int X = 12;
    public static final int Y = 13;
    public static final int CORIENTATION = 16;
    public static final int DISABLEDICON = 17;
    public static final int HALIGNEMENT = 18;
    public static final int HTEXTPOSITION = 19;
    public static final int ICONTEXTGAP = 20;
    public static final int NAME = 21;
    public static final int TOOLTIPTEXT = 22;
    public static final int VALIGNEMENT = 23;
    public static final int VTEXTPOSITION = 24;
    public static final int DATA = 26;
    public static final int GRAPHTYPE = 27;
    public static final int RECTID=25;
    public static final int NBCOLLABEL=28;
    /**
     * Typed as Object but holding strings whose text matches LABELHEIGHT and LABELWIDTH, so any
     * comparison against them only works through equals on the string value.
     */
    public static final Object INITHEIGHT = "HEIGHT";
    public static final Object INITWIDTH = "WIDTH";
    
    // Path to images
    public static String path = System.getProperty("user.dir") + File.separator;
    /**
     * Evaluated once during class initialisation from the current value of path, so reassigning
     * path afterwards does not change imagePath. With a working directory of /data, path is /data/
     * and imagePath is /data/images/ on a system whose separator is a slash.
     */
    public static String imagePath = Global.path + "images" + File.separator;

    /**
     * The read timeout is three times the connection timeout; the two values are independent, and
     * only their magnitudes, not their units, are fixed here.
     */
    public static final int CONNECTION_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 60000;
    /**
     * Upper bound on connection attempts, held as a constant so every caller uses the same limit.
     */
    public static final int MAX_CONNECTION_TRY = 3;
    

    public static final String INITGRAPHSINTERVAL = "GRAPHSINTERVAL";
    /**
     * Message codes run 0 to 6 and then 11 to 14; all are distinct, so they can be used together
     * as switch cases on one message field.
     */
    public static final int MSG_START_REQUEST = 0;

    public static final int MSG_RESTART_REQUEST = 1;
    public static final int MSG_ACK_REQUEST = 2;
    public static final int MSG_UPDATE_IMAGESPB = 3;
    public static final int MSG_SERVER_CONNECTION = 4;
    public static final int MSG_LOADING_PROGRESS = 5;
    public static final int MSG_NOT_CONFIGURED = 6;
    public static final int MSG_UPDATE = 11;
    public static final int MSG_NETWORK_STOPPED = 12;
    public static final int MSG_IMAGES_UPDATE = 13;
    public static final int MSG_NO_SERVER = 14;
    
    // Protocol (connection) constants
    public static final String PDUSTART = "SOT";
    public static final String PDUENDOFTRANSMISSION = "EOT";
    public static final String PDUENDOFALLTRANSMISSION = "EOAT";
    public static final String PDUTYPEACK = "ACK";
    /**
     * Built at class initialisation into the fixed frame SOT";"TYPE=READY";"EOT, which has the
     * same shape the builder methods produce.
     */
    public static final String readyRequest = PDUSTART + "\";\"TYPE=READY\";\""
            + PDUENDOFTRANSMISSION;
    /**
     * Because the left operand is already a String, each char literal is appended as a character
     * rather than added numerically; the result is SOT";"TYPE=ACK";"EOT, the same shape as
     * readyRequest.
     */
    public static final String ackRequest = PDUSTART + '"' + ';' + "\"TYPE=" + PDUTYPEACK
            + '"' + ';' + '\"' + PDUENDOFTRANSMISSION;
    /**
     * Three characters: a double quote, a semicolon and a double quote. Placed between fields, it
     * makes a frame read as SOT";"A=1";"B=2";"EOT, so every field except the outer markers sits
     * between quotes.
     */
    public static final String PDUSEPARATOR = "\";\"";
    /**
     * Not final and a mutable array, so its three elements can be changed at run time by any code
     * that holds the reference.
     */
    public static int[] SERVER_VERSION = new int[]{2, 0, 0};

    public static final String PDUSERVERVERSION = "SERVERVERSION";
    public static final String PDUTYPE = "TYPE";
    public static final String READY = "READY";
    public static final String LIST = "LIST";
    public static final String OBJECTSTATE = "STATE";
    public static final String GRAPHTYPEBATTERY = "batteryCapacity";
    public static final String GRAPHTYPELCD = "lcd";
    public static final String GRAPHTYPEMETER = "meter";
    public static final String GRAPHTYPETHERMOMETER = "thermometer";
    public static final String GRAPHTYPEHBAR = "hbar";
    public static final String GRAPHTYPEPIE3D = "pie3d";
    public static final String GRAPHTYPEXY = "xy";
    public static final String GRAPHTYPEFLATPERCENTCIRCLE = "flatPercentCircleGauge";
    public static final String GRAPHTYPEFLATDOUBLECIRCLE = "flatDoubleCircleGauge";
    public static final String GRAPHTYPEFLATSIMPLECIRCLE = "flatSimpleCircleGauge";
    public static final String GRAPHTYPEFLATSIMPLEBAR = "flatSimpleBarGauge";

    //
    // AUTHENTICATION CONSTANTS
    //
    // Protocol
    public static final String AUTHUSERVALIDATED = "USERVALIDATED";
    /**
     * Field names for the authentication frame; makePduSessionInitialOpen writes them in a fixed
     * order, and AUTHUSERNAME and AUTHPASSWORD are also reused by makePduSessionAsyncOpen.
     */
    public static final String AUTHSCREENHEIGHT = "SCREENHEIGHT";
    public static final String AUTHSCREENWIDTH = "SCREENWIDTH";
    public static final String AUTHMODEL = "MODEL";
    public static final String AUTHMACADDRESS = "MACADDRESS";
    public static final String AUTHIPADDRESS = "IPADDRESS";
    public static final String AUTHHOSTNAME = "HOSTNAME";
    public static final String AUTHUSERNAME = "USERNAME";
    public static final String AUTHPASSWORD = "PASSWORD";
    public static final String AUTHDEVICETOKEN = "DEVICETOKEN";
    public static final String AUTHALLMACADDRESS = "ALLMACADDRESS";
    
    /**
     * Values for the TYPE field; the initial open frame carries AUTH, while the session frames use
     * SESSION instead.
     */
    public static final String PDUTYPEAUTH = "AUTH";
    public static final String PDUTYPEAUTHSUCCESS = "AUTHSUCCESS";

    public static final String PDUTYPEGRAPH = "GRAPH";
    public static final String INITINFOSINTERVAL = "INFOSINTERVAL";
    public static final String INITRECTINTERVAL = "RECTINTERVAL";
    public static final String INITDETAILSINTERVAL = "DETAILSINTERVAL";
    public static final String INITBGCOLOR = "BGCOLOR";
    public static final String INITBLINKCOLOR = "BLINKCOLOR";
    public static final String INITNBDETAILS = "NBDETAILS";
    public static final String INITNBSEPARATOR = "NBSEPARATOR";
    public static final String INITNBINFOS = "NBINFOS";
    public static final String INITNBRECT = "NBRECT";
    public static final String INITNBGRAPHS = "NBGRAPHS";
    public static final String INITNBLINKS = "NBLINKS";
    public static final String INITNBWIDGETS = "NBWIDGETS";
    public static final String INITNBNLA = "NBNLA";
    public static final String PDUTYPEINIT = "INIT";
    public static final String PDUTYPEIDENT = "IDENT";
    public static final String PDUTYPERECT = "RECT";
    public static final String PDUTYPEINFOS = "INFOS";
    public static final String PDUTYPEWIDGET = "WIDGET";
    public static final String PDUTYPEGETIMAGE = "GETIMAGE";
    public static final String PDUTYPEIMAGELIST = "IMAGELIST";
    public static final String PDUTYPECLEANCONFIG = "CLEANCONFIG";
    public static final String PDUTYPEVALIDCONFIG = "VALIDCONFIG";
    public static final String PDUTYPESWITCHCONFIG = "SWITCHCONFIG";
    public static final String PDUTYPETOKENUPDATE = "TOKENUPDATE";
    /**
     * Variable indices cover 0 to 8 and 10 to 13; 9 is not used by any constant here, and none of
     * the numbers repeat.
     */
    public static final int VARIDRECTINTERVAL = 4;
    public static final int VARIDINFOSINTERVAL = 5;
    public static final int VARIDDETAILSINTERVAL = 6;
    public static final int VARIDSCREENHEIGHT = 7;
    public static final int VARIDSCREENWIDTH = 8;
    public static final int VARIDGRAPHSINTERVAL = 11;
    public static final int VARIDBGCOLOR = 12;
    public static final int VARIDBLINKCOLOR = 13;
    public static final int VARIDNBDETAILS = 2;
    public static final int VARIDNBINFOS = 1;
    public static final int VARIDNBRECT = 0;
    public static final int VARIDNBSEPARATOR = 3;
    public static final int VARIDNBGRAPHS = 10;
    /**
     * Table indices run 0 to 6 with no gaps, one per table kind.
     */
    public final static int TABIDRECT = 0;
    public final static int TABIDINFOS = 1;
    public final static int TABIDDETAILS = 2;
    public final static int TABIDSEPARATOR = 3;
    public final static int TABIDALLDETAILS = 4;
    public final static int TABIDGRAPHS = 5;
    public final static int TABIDLINKS = 6;
    public static final int LABELIDPAGELABEL = 0;
    public static final String LABELHAVEDETAILS = "HAVEDETAILS";
    public static final String LABELBORDERSIZE = "border_size";
    public static final String LABELBACKGROUND1 = "BACKGROUND1";
    public static final String LABELBACKGROUND2 = "BACKGROUND2";
    public static final String LABELFOREGROUND1 = "FOREGROUND1";
    public static final String LABELFOREGROUND2 = "FOREGROUND2";
    public static final String LABELFONT = "FONT";
    /**
     * A single declaration covering several names, so every one of them shares the public static
     * final String modifiers written once at the start.
     */
    public static final String LABELDETAILSNAME = "DETAILSNAME", 
    LABELDETAILSSTATE = "DETAILSSTATE",
    LABELDETAILSSTATECOLOR = "DETAILSSTATECOLOR",
    LABELDETAILSTOTALTIME = "DETAILSTOTALTIME",
    LABELDETAILSDESCRIPTION = "DETAILSDESCRIPTION",
    LABELDETAILSMOREDESCRIPTION = "DETAILSMOREDESCRIPTION",
    LABELDETAILSINFO = "DETAILSINFO", LABELDETAILSACKNOWLEDGED = "DETAILSACKNOWLEDGED",
    LABELSLA_EXECUTIONTEXT = "SLA_EXECUTIONTEXT",
    LABELSLA_EXECUTIONPROGRESS = "SLA_EXECUTIONPROGRESS",
    LABELSLA_REACTIONTEXT = "SLA_REACTIONTEXT",
    LABELSLA_REACTIONPROGRESS = "SLA_REACTIONPROGRESS",
    LABELSLA_EXECUTIONDATE = "SLA_EXECUTIONDATE",
    LABELSLA_EXECUTIONCOMMENT = "SLA_EXECUTIONCOMMENT",
    LABELSLA_REACTIONDATE = "SLA_REACTIONDATE",
    LABELTEXT = "TEXT",
    LABELBACKIMAGE = "backImage",
    LABELQUARTERIMAGE = "quarterImage";
    /**
     * LABELWIDTH and LABELHEIGHT carry the same text as INITWIDTH and INITHEIGHT, and LABELDATA
     * carries the same text as GRAPHDATA, so code matching on the string cannot tell these apart.
     */
    public static final String LABELID = "ID", LABELOPAQUE = "OPAQUE",
    LABELGRAPHTYPE = "GRAPHTYPE",
    LABELINTEXTPOS = "InTextPosition",
    LABELOUTTEXTPOS = "OutTextPosition",
    LABELICON = "ICON", LABELX = "X",
    LABELY = "Y", LABELX2 = "X2", LABELY2 = "Y2", LABELX3 = "X3", LABELY3 = "Y3",
    LABELHALIGNEMENT = "HALIGNEMENT",
    LABELVALIGNEMENT = "VALIGNEMENT",
    LABELHTEXTPOSITION = "HTEXTPOSITION",
    LABELVTEXTPOSITION = "VTEXTPOSITION",
    LABELDEFIL = "DEFIL",
    LABELCOLORCHANGEDEST = "ColorChangeDest",
    LABELRECTID="RECTID",
    LABELBORDERLINE = "line",
    LABELBORDERWORKINPROG = "work_in_progress",
    LABELBORDERTYPE = "border_type",
    LABELDATA = "GRAPHDATA",
    LABELACTIONUUID = "ACTIONUUID",
    LABELWIDTH = "WIDTH", LABELHEIGHT = "HEIGHT",
    LABELLAYER = "LAYER";
    public final static String TOKENVALUE = "TOKENVALUE";
    /**
     * Read once at class initialisation, and each is_OS flag below is fixed from it at that point.
     */
    public static final String OS_NAME = System.getProperty("os.name");
    public static final boolean is_OS_LINUX = "Linux".equals( OS_NAME );
    /**
     * is_OS_MAC is true for any name containing Mac, while is_OS_MAC_OSX needs the exact text Mac
     * OS X, so both can be true together.
     */
    public static final boolean is_OS_MAC = OS_NAME.contains( "Mac" );
    public static final boolean is_OS_MAC_OSX = "Mac OS X".equals( OS_NAME );
    public static final boolean is_OS_WINDOWS = OS_NAME.contains( "Windows" );
    public final static String PDUTYPEMSG = "MSG";
    public final static String MESSAGETYPE = "MESSAGETYPE";
    public final static String MESSAGESESSIONOPEN = "OPEN";
    public final static String MESSAGESESSIONCLOSE = "CLOSE";
    public final static String MESSAGESESSIONSTATUS = "STATUS";
    public final static String MESSAGESESSIONVALID = "VALID";
    public final static String MESSAGETITLE = "TITLE";
    public final static String MESSAGETEXT = "MESSAGE";
    public final static String MESSAGEDURATION = "DURATION";
    public final static String MESSAGEBLOCKING = "BLOCKING";
    public final static String MESSAGETYPEINFO = "INFO";
    public final static String MESSAGETYPEERROR = "ERROR";
    public final static String MESSAGETYPEWARNING = "WARNING";
    public final static String MESSAGETYPEYESNO = "YESNO";
    public final static String MESSAGETYPEANSWER = "ANSWER";
    /**
     * Null until assigned; StringBuffer.append of a null String writes the four characters null,
     * so a frame built before assignment carries that text in both MAC address fields.
     */
    public static String DEVICE_ID;
    /**
     * Two distinct numeric codes, written in hex (0x02 is 2, 0x21 is 33).
     */
    public static final int NDS_NHDSv2 = 0x02;
    public static final int NDS_NHDSv3 = 0x21;
    
    public static final String PDUTYPEACTIONACK = "acknowledge";
    public static final String PDUTYPEACTIONDETAILS = "detail";
    public static final String PDUTYPEACTIONDELETEDOWNTIME = "deleteDowntime";
    public static final String PDUTYPEACTIONDOWNTIME = "downtime";
    public static final String PDUTYPEACTIONPREPAREDDOWNTIME = "preparedDowntime";
    public static final String NAGCMDTYPE = "NAGCMDTYPE";
    public final static String IMAGELIST = "IMAGELIST";
    public final static String IMAGEPATH = "PATH";
    public final static String IMAGESIZE = "SIZE";

    /**
     * The two graph separators differ only in the quote character: a double quote, comma, double
     * quote versus a single quote, comma, single quote.
     */
    public static final String GRAPHSEPARATOR = "\",\"";
    public static final String GRAPHSEPARATOR2 = "','";
    public static final String GRAPHDATA = "GRAPHDATA";
    public static final String GRAPHCOLOR = "color";
    public static final String GRAPHUNITS = "UNITS";
    public static final String GRAPHMIN = "MIN";
    public static final String GRAPHMAX = "MAX";
    public static final String GRAPHWARN = "WARN";
    public static final String GRAPHCRIT = "CRIT";
    public static final String GRAPHDATASET = "DATASET";
    public static final String GRAPHDATASETNAME = "DATASETNAME";
    public static final String GRAPHDATASETID = "DATASETID";
    public static final String GRAPHDATEVALSEPARATOR = "=";
    /**
     * The plain form is one backslash for building or searching text, while the REGEX form below
     * escapes it for regex-based methods such as String.split, where a lone backslash would not be
     * a valid pattern.
     */
    public static final String GRAPHDATASETSEPARATOR = "\\";
    public static final String GRAPHDATASETSEPARATORREGEX = "\\\\";

    public static final String PDUTYPENLA = "NLA";

    public static final String PDUTYPEDETAILS = "DETAILS";
    public static final String PDUTYPESEPARATOR = "SEPARATOR";
    public static final String PDUTYPEDETAILSPOSITION = "DETAILSPOSITION";
    public static final String PDUTYPESESSION = "SESSION";
    public static final String PDUTYPELINK = "LINK";
    public static final String PDUTYPEACTION = "ACTION";
    public static final String PDUTYPESYSTEMINFO = "SYSTEMINFO";
    public static final String PDUTYPESCREENCTL = "SCREENCTL";
    public static final String PDUTYPESERIALADAPTER = "SERIALADAPTER";;
    public static final String PDUTYPEIMAGETRANSFERT = "IMAGETRANSFERT";
    public static final String PDUTYPECONFNAME = "CONFNAME";
    public static final String PDUTYPECONFID = "CONFID";
    /**
     * Evaluates to 3600.
     */
    public static final int NAGCMDPREPAREDDOWNTIMEINTERVAL = 60 * 60;


    public static final String PDUTYPENAGIOSCMD = "NAGCMD";
    public static final String NAGCMDTYPECOMMENT = "COMMENT";
    public static final String NAGCMDTYPEDOWNTIME = "DOWNTIME";
    public static final String NAGCMDTYPEDELETEDOWNTIME = "DELETEDOWNTIME";
    public static final String NAGCMDTYPEACKNOWLEDGE = "ACKNOWLEDGE";
    public static final String NAGCMDTYPEDISABLEHOSTNOTIFICATIONS = "DISABLEHOSTNOTIFICATIONS";
    public static final String NAGCMDTYPEENABLEHOSTNOTIFICATIONS = "ENABLEHOSTNOTIFICATIONS";
    public static final String NAGCMDHOST = "HOST";
    public static final String NAGCMDSVC = "SERVICE";
    public static final String NAGCMDUSERNAME = "USERNAME";
    public static final String NAGCMDMSG = "MESSAGE";
    public static final String NAGCMDDURATION = "DURATION";
    public static final String NAGCMDSTARTTIME = "START_TIME";
    public static final String NAGCMDENDTIME = "END_TIME";
    public static final String NAGCMDOBJTYPE = "OBJTYPE";
    public static final String NAGCMDOBJTYPEHOST = "host";
    public static final String NAGCMDOBJTYPESVC = "service";
    public static final String NAGCMDUID = "uid";
    public static final String PDUTYPECMD = "CMD";
    
    public static final String CMDTYPE = "CMDTYPE";
    public static final String CMDTYPESCREENSHOOT = "SCRSHOOT";
    public static final String CMDTYPERESTART = "RESTART";
    public static final String CMDTYPESCREENCTL = "SCREENCTL";
    public static final String COMMAND = "COMMAND";
    
    /**
     * Same text as LABELID, and SCREENCMDTYPE below has the same text as CMDTYPE, so a reader
     * keyed on the string treats each pair as one field.
     */
    public static final String WIDGETID = "ID";
    public static final String WIDGETNAME = "WIDGETNAME";
    public static final String WIDGETTYPE = "WIDGETTYPE";
    public static final String WIDGETTYPERSS = "rss";
    public static final String WIDGETTYPECLOCK = "clock";
    public static final String WIDGETTYPECIRCLEGAUGECLOCK = "circlegaugeclock";
    public static final String WIDGETTYPEIPCAMERA = "ipcamera";
    public static final String WIDGETTYPEVLC = "vlc";
    public static final String WIDGETTYPEORCHESTRATOR = "orchestrator";
    public static final String WIDGETTYPESTOCKS = "stocks";
    public static final String WIDGETADDRESS = "WIDGETADDRESS";
    public static final String WIDGETDESCRIPTION = "WIDGETDESCRIPTION";
    public static final String WIDGETUSERNAME = "WIDGETUSERNAME";
    public static final String WIDGETPASSWORD = "WIDGETPASSWORD";
    // Screen Control command related constants
    public static final String SCREENCMDTYPE = "CMDTYPE";
    public static final String SCREENCMDRETURNSTRING = "RETURNSTRING";
    public static final String SCREENCMDSERIALSTRING = "SERIALSTRING";
    public static final String SCREENCMDSTOPSTRING = "STOPSTRING";
    public static final String SCREENCMDDEVICE = "DEVICE";

    /**
     * Field names for the serial adapter settings; SA_DEVICE has the same text as SCREENCMDDEVICE.
     */
    public static final String SA_DEVICE = "DEVICE";
    public static final String SA_RATE = "RATE";
    public static final String SA_BITS = "BITS";
    public static final String SA_PARITY = "PARITY";
    public static final String SA_STOP = "STOP";
    // Authentification request format
    public static String makePduSessionAsyncOpen(String login, String password) {
        // Produces, for login bob and password x,
        // SOT";"TYPE=SESSION";"MESSAGETYPE=OPEN";"USERNAME=bob";"PASSWORD=x";"EOT. Values are
        // appended without escaping, so a login or password containing PDUSEPARATOR would be read
        // as extra fields by anything that splits on it.
        StringBuffer pdu = new StringBuffer();
        pdu.append(PDUSTART);
        pdu.append(PDUSEPARATOR);
        pdu.append(PDUTYPE).append('=').append(PDUTYPESESSION);
        pdu.append(PDUSEPARATOR);
        pdu.append(Global.MESSAGETYPE).append('=').append(Global.MESSAGESESSIONOPEN);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHUSERNAME).append('=').append(login);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHPASSWORD).append('=').append(password);
        pdu.append(PDUSEPARATOR);
        // The end marker follows a final separator, matching the layout of readyRequest and
        // ackRequest, so the receiver sees EOT as a field of its own.
        pdu.append(PDUENDOFTRANSMISSION);

        return pdu.toString();

    }
    // Session close request format

    public static String makePduSessionClose() {
        // Needs no input and always returns the same frame,
        // SOT";"TYPE=SESSION";"MESSAGETYPE=CLOSE";"EOT.
        StringBuffer pdu = new StringBuffer();
        pdu.append(PDUSTART);
        pdu.append(PDUSEPARATOR);
        pdu.append(PDUTYPE).append('=').append(PDUTYPESESSION);
        pdu.append(PDUSEPARATOR);
        pdu.append(MESSAGETYPE).append('=').append(MESSAGESESSIONCLOSE);
        pdu.append(PDUSEPARATOR);
        pdu.append(PDUENDOFTRANSMISSION);

        return pdu.toString();

    }
    // initial Authentification request format

    public static String makePduSessionInitialOpen(String login, String password,
            String hostname, String model, int iHeight, int iWidth) {
        // Builds the first authentication frame with TYPE=AUTH and eleven key=value fields in
        // fixed order: height before width, then model, MAC address, IP address, hostname,
        // username, password, push token, and the full MAC address list. For iHeight 1920 and
        // iWidth 1080, it begins SOT";"TYPE=AUTH";"SCREENHEIGHT=1920";"SCREENWIDTH=1080. As in the
        // async open frame, every value is inserted verbatim.
        StringBuffer pdu = new StringBuffer();
        pdu.append(PDUSTART);
        pdu.append(PDUSEPARATOR);
        pdu.append(PDUTYPE).append('=').append(PDUTYPEAUTH);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHSCREENHEIGHT).append('=').append(iHeight);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHSCREENWIDTH).append('=').append(iWidth);
        pdu.append(PDUSEPARATOR);
        // Joins the caller's model text and the platform's Build.MODEL with a space, hyphen and
        // space, so a model of Tab yields MODEL=Tab - followed by the device model name.
        pdu.append(AUTHMODEL).append('=').append(model).append(" - ").append(Build.MODEL);
        pdu.append(PDUSEPARATOR);
        // DEVICE_ID is read here and again for ALLMACADDRESS, so both fields always carry the same
        // value within one frame.
        pdu.append(AUTHMACADDRESS).append('=').append(Global.DEVICE_ID);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHIPADDRESS).append('=').append(Tools.getLocalIpAddress());
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHHOSTNAME).append('=').append(hostname);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHUSERNAME).append('=').append(login);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHPASSWORD).append('=').append(password);
        pdu.append(PDUSEPARATOR);
        // Reads the static token at call time; with the initial empty value this field is sent as
        // DEVICETOKEN= with an empty value.
        pdu.append(AUTHDEVICETOKEN).append('=').append(PUSH_TOKEN);
        pdu.append(PDUSEPARATOR);
        pdu.append(AUTHALLMACADDRESS).append('=').append(Global.DEVICE_ID);
        pdu.append(PDUSEPARATOR);
        pdu.append(PDUENDOFTRANSMISSION);

        return pdu.toString();

    }
}
