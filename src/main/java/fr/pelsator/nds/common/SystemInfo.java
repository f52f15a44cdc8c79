/*
 * Gathers device facts from Linux proc and sysfs files, Android Build constants, StatFs, network
 * interfaces, shared preferences and the package manager. It returns them as maps, lists or text
 * lines. Most readers catch their own I/O errors, log them and return whatever they collected,
 * often an empty map or list. getSystemInfoAsXml calls the other readers in a fixed order and
 * serialises their results into one System XML document. Instances hold only the injected
 * application, so nothing is cached and each reader call queries the system afresh.
 */
package fr.pelsator.nds.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;

import fr.pelsator.nds.NhdsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.xmlpull.v1.XmlSerializer;

/**
 * API for properties of the system that are useful to display
 */
public final class SystemInfo {
    /**
     * Log tag shared by every error message written from this class.
     */
    private static final String TAG = "SystemInfo";

    /**
     * Supplies the application context for preferences, the package manager and screen size, and
     * the server whose username feeds the generated hostname.
     */
    private NhdsApplication nhdsApplication;

	/**
	 * Built through dependency injection. The application must be non-null, because the hostname,
	 * XML and name builders dereference it.
	 */
	@Inject
	public SystemInfo(NhdsApplication nhdsApplication) {
		this.nhdsApplication = nhdsApplication;
	}

    /**
     * Returns the CPUs info.
     * @return array of hashmap with the maximum frequency values of the available CPUs
     */
    public ArrayList<HashMap<String, String>> getCpuInfo() {
    	// Holds one map per core, in core order. Each map always has name set to unknown, and has
    	// freq only when the max-frequency file could be read.
    	ArrayList<HashMap<String, String>> cpulist = new ArrayList<HashMap<String, String>>();
        int core = 0;
        boolean done = false;
        
        // Probes cpu0, cpu1 and so on, and stops at the first index whose sysfs directory is
        // missing, so cores numbered after a gap are not listed.
        do {
            final String location = "/sys/devices/system/cpu/cpu" + core;
            final File dir = new File(location);
            
            if (!dir.exists()) {
                done = true;
                break;
            }
            HashMap<String, String> chash = new HashMap<String, String>();
            chash.put("name", "unknown");
            cpulist.add(chash);

            try {
                // The sysfs value is in kHz, for example 1800000 for 1.8 GHz. It is stored as the
                // raw first line, unparsed.
                final String frequencyLocation = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq";
                final BufferedReader reader = new BufferedReader(new FileReader(new File(frequencyLocation)));
                chash.put("freq", reader.readLine());
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "Error reading cpu frequency", e);
            }
            
            core++;
        } while (!done);
        return cpulist;
    }

    /**
     * Information about of the number of CPUs available 
     * @return number of CPUs
     */
    public int getCpuCount() {
        // Starts at -1 so that the final +1 yields 0 when the file is absent or has no processor
        // lines.
        Integer cpuCount = -1;
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                // Matches lines such as "processor : 3" and captures the index.
                Pattern p = Pattern.compile("^processor\\s*:\\s*(\\d+)");
                String line = null;
                while (null != (line = reader.readLine())) {
                	Matcher m = p.matcher(line);
                	if(m.find()) {
                		// Each match overwrites the previous one, so the result is the last index
                		// seen. With processors 0 to 3 it ends at 3 and the method returns 4.
                		cpuCount = Integer.parseInt(m.toMatchResult().group(1));
                	}
                }
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "Error reading cpu number", e);
            }
        }
        return cpuCount.intValue() + 1;
    }

    /**
     * Information about memory usage in kB
     * @return memorystatus Map with memory data
     */
    public HashMap<String,Integer> getMemoryInfo()
    {
    	// Keys are MemTotal and MemFree, with values in kB as printed by the kernel. A key is
    	// absent if its line was not found or the file could not be read.
    	HashMap<String,Integer> memorystatus = new HashMap<String,Integer>();
        if (new File("/proc/meminfo").exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/meminfo")));
                Pattern rmt = Pattern.compile("^MemTotal\\s*:\\s*(\\d+)");
                Pattern rmf = Pattern.compile("^MemFree\\s*:\\s*(\\d+)");
                String line = null;
                int i = 0;
                // i counts stored matches, and the loop stops reading once two lines have matched.
                while ((null != (line = reader.readLine())) && (i < 2)) {
                	Matcher mt = rmt.matcher(line);
                	Matcher mf = rmf.matcher(line);
                	if(mt.find()) {
                		memorystatus.put("MemTotal",Integer.parseInt(mt.toMatchResult().group(1)));
                		i++;
                	} else if(mf.find()) {
                		memorystatus.put("MemFree",Integer.parseInt(mf.toMatchResult().group(1)));
                		i++;
                	}
                }
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "Error reading memory info", e);
            }
        }
        return memorystatus;
    }

    
    /**
     * Get the system properties of the java VM
     * @return human readable output
     */
    public String getSystemProperties()
    {
    	StringBuilder stringBuilder = new StringBuilder();

    	Properties systemProperties = System.getProperties();

    	// Create a String array and store property names
    	// in a sorted order
    	String[] sortedPropertyNames = systemProperties.keySet().toArray(new String[0]);
    	// Sorting keeps the output order stable across calls, since Properties iteration order is
    	// unspecified.
    	Arrays.sort(sortedPropertyNames);

    	// Append properties
    	for (String propertyName: sortedPropertyNames) {
    		stringBuilder.append(propertyName).append(" : ");
    		// Each entry becomes "name : value" followed by CRLF.
    		stringBuilder.append(systemProperties.get(propertyName)).append("\r\n");
    	}
    	return stringBuilder.toString();
    }

    /**
     * Collects the Build information
     * @return human readable output
     */
    public String getBuildInfo() {
    	// Emits one "Build.FIELD : value" line per constant, each ending in CRLF, in the fixed
    	// order below.
    	StringBuilder stringBuilder = new StringBuilder();

    	stringBuilder.append("Build.BOARD : ").append(Build.BOARD).append("\r\n");
    	stringBuilder.append("Build.BOOTLOADER : ").append(Build.BOOTLOADER).append("\r\n");
    	stringBuilder.append("Build.BRAND : ").append(Build.BRAND).append("\r\n");
    	stringBuilder.append("Build.CPU_ABI : ").append(Build.CPU_ABI).append("\r\n");
    	stringBuilder.append("Build.CPU_ABI2 : ").append(Build.CPU_ABI2).append("\r\n");
    	stringBuilder.append("Build.DEVICE : ").append(Build.DEVICE).append("\r\n");
    	stringBuilder.append("Build.DISPLAY : ").append(Build.DISPLAY).append("\r\n");
    	stringBuilder.append("Build.FINGERPRINT : ").append(Build.FINGERPRINT).append("\r\n");
    	stringBuilder.append("Build.HARDWARE : ").append(Build.HARDWARE).append("\r\n");
    	stringBuilder.append("Build.HOST  : ").append(Build.HOST).append("\r\n");
    	stringBuilder.append("Build.ID : ").append(Build.ID).append("\r\n");
    	stringBuilder.append("Build.MANUFACTURER : ").append(Build.MANUFACTURER).append("\r\n");
    	stringBuilder.append("Build.MODEL : ").append(Build.MODEL).append("\r\n");
    	stringBuilder.append("Build.PRODUCT : ").append(Build.PRODUCT).append("\r\n");
    	stringBuilder.append("Build.RADIO : ").append(Build.RADIO).append("\r\n");
    	stringBuilder.append("Build.SERIAL : ").append(Build.SERIAL).append("\r\n");    	
    	stringBuilder.append("Build.TAGS : ").append(Build.TAGS).append("\r\n");
    	stringBuilder.append("Build.TIME  : ").append(Build.TIME).append("\r\n");
    	stringBuilder.append("Build.TYPE : ").append(Build.TYPE).append("\r\n");
    	
    	return stringBuilder.toString();
    }
    

    /**
     * returns the current timezone
     * @return the time zone ID, e.g. Europe/Berlin or America/Los_Angeles
     */
    public String getTimezoneID() {	
    	return TimeZone.getDefault().getID();
    }


    /**
     * Returns details about the Device this program is running on
     * @return vendor and model of it 
     */
    public String getModel() {
		// Brand and model separated by one space. The XML Model element and the generated hostname
		// both use this value.
		return Build.BRAND + " " + Build.MODEL;
    }


    /**
     * Retrieves info about the data area of the system
     * @return data storage info e.g total and available storage
     */
    public HashMap<String, Double> getDataStorageInfo() {
    	// Returns total and available space in MB for the data partition, as computed by
    	// getStorageInfo.
    	return getStorageInfo(Environment.getDataDirectory());
    }

    /**
     * Retrieves info about the root area of the system
     * @return system storage info e.g total and available storage
     */
    public HashMap<String, Double> getRootStorageInfo() {
    	return getStorageInfo(Environment.getRootDirectory());
    }
    
    /**
     * Retrieves info about the download cache area of the system
     * @return system storage info e.g total and available storage
     */
    public HashMap<String, Double> getDownloadCacheStorageInfo() {
    	return getStorageInfo(Environment.getDownloadCacheDirectory());
    }

    /**
     * Returns a map with total and available sizes in MB, or an empty map when path is null or
     * StatFs fails. For 4096-byte blocks and 262144 blocks: 4096/1024 = 4.0 kB per block, 4.0 *
     * 262144 = 1048576 kB, and / 1024 gives 1024.0 MB.
     */
    private HashMap<String, Double> getStorageInfo(File path) {
    	HashMap<String,Double> storageHandle = new HashMap<String,Double>();
    	if(path != null) {
	    	try {
		    	StatFs stat = new StatFs(path.getAbsolutePath());
		    	long blockSize = stat.getBlockSize();
		    	// Block counts are ints, but the products below are computed in double.
		    	int totalBlocks = stat.getBlockCount();
		    	int availableBlocks = stat.getAvailableBlocks();
		    	// Dividing by the double literal 1024. keeps fractions, e.g. a 512-byte block
		    	// gives 0.5 kB rather than 0.
		    	double blockSizeInKiloBytes = blockSize / 1024.;
		    	Double total = (blockSizeInKiloBytes * totalBlocks) / 1024.;
		    	Double free = (blockSizeInKiloBytes * availableBlocks) / 1024.;
		    	storageHandle.put("total",total);
		    	storageHandle.put("available",free);
	    	} catch (Exception e) {
	    		Log.e(TAG, "getStorageInfo() : Cannot access path: "+path.getAbsolutePath(), e);
	    	}
    	}
    	return storageHandle;
    }

    /**
     * Retrieves information about the network addresses of the system
     * @return hashmap list containing interfaces and ip addresses
     */
    public ArrayList<HashMap<String,Object>> getNetAddressInfo() {

    	// Each interface map has the keys name, macaddress and ipadresses, and the XML writer
    	// reads them under the same spellings. The ipadresses value is a list of maps holding
    	// ipaddress and isloopback, the latter as the string true or false.
    	ArrayList<HashMap<String,Object>> interfaceList = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> interfaceMap;
    	ArrayList<HashMap<String,String>> addressList;
    	HashMap<String,String> addressInfo;
    	
    	// A SocketException while enumerating is logged, and the interfaces gathered so far are
    	// returned, so the list may be partial or empty.
    	try {
    		Enumeration<NetworkInterface> interfaces = NetworkInterface
    				.getNetworkInterfaces();
    		while (interfaces.hasMoreElements()) {
    			NetworkInterface iface = interfaces.nextElement();
    			interfaceMap = new HashMap<String,Object>();
    			interfaceMap.put("name", iface.getName());
    			// getMacAddress catches its own socket errors, so a bad hardware address does not
    			// abort the interface loop.
    			interfaceMap.put("macaddress", getMacAddress(iface));
    			addressList = new ArrayList<HashMap<String,String>>();
    			Enumeration<InetAddress> addrs = iface.getInetAddresses();
    			while (addrs.hasMoreElements()) {
    				InetAddress address = addrs.nextElement();
    				addressInfo = new HashMap<String,String>();
    				// getHostAddress gives the numeric text form: dotted for IPv4, hex groups for
    				// IPv6.
    				addressInfo.put("ipaddress", address.getHostAddress());
    				addressInfo.put("isloopback", address.isLoopbackAddress()? "true" : "false");
    				addressList.add(addressInfo);
    			}
    			interfaceMap.put("ipadresses",addressList);
    			interfaceList.add(interfaceMap);
    		}
    	} catch (SocketException e) {
    		Log.e(TAG, "getNetAddressInfo() " +e.getLocalizedMessage(), e);
    	}
    	
    	return interfaceList;
    }
    
    /**
     * Formats the hardware address as colon-separated pairs of uppercase hex digits, e.g. bytes 0,
     * 26, 43 give 00:1A:2B. A colon goes before every byte except the first.
     */
    public String getMacAddress(NetworkInterface networkInterface) {
        StringBuilder stringBuilder = new StringBuilder();
    	try {
	        byte[] macAddress = networkInterface.getHardwareAddress();
	        if (macAddress != null) {
	            for (byte addressByte : macAddress) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(':');
                    }
	                // %02X on a byte prints its unsigned value, so -1 becomes FF rather than a
	                // sign-extended string.
	                stringBuilder.append(String.format("%02X", addressByte));
	            }
	        }
	        else {
	            // An interface without a hardware address reports this fixed value instead of an
	            // empty string.
	            stringBuilder.append("FF:FF:FF:FF:FF:FF");
	        }
    	}
    	catch (SocketException ex) {
    		Log.e(TAG, "Error reading MAC Address", ex);
    	} catch (NullPointerException ex) {
    		Log.e(TAG, "Error reading MAC Address", ex);
    	}
    	return stringBuilder.toString();
    }

    /**
     * Helper for getSystemInfoAsXml(double, double, float), without a location.
     * @return See getSystemInfoAsXml(double, double, float)
     */
    public String getSystemInfoAsXml() {
        // Accuracy -1 is negative, so the Location element is omitted and the zero coordinates are
        // never written.
        return getSystemInfoAsXml(0d, 0d, -1f);
    }
    
    /**
     * Retrieves the System Information, encoded as an Xml String.
     * @param latitude Latitude of the current location; used to include a single point location entry in the System Information document
     * @param longitude Longitude of the current location; used to include a single point location entry in the System Information document
     * @param accuracy Accuracy of the latitude/longitude settings; a negative value omits the location entry
     * @return The XML String representing the System Information
     */
    public String getSystemInfoAsXml(double latitude, double longitude, float accuracy ) {
    	// Stays null only until the writer is read at the end. Any earlier failure throws instead,
    	// so callers never receive null.
    	String sysinfo = null;
    	
    	XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {         
            // All output goes to the in-memory StringWriter. No XML declaration is written,
            // because startDocument is never called.
            serializer.setOutput(writer);
        	
            // System element
        	serializer.startTag("", "System");
        
        	serializer.startTag("", "Hostname");
        	serializer.text(getHostname());
        	serializer.endTag("", "Hostname");
        	
        	// Location element (if available)
        	// The document only allows a single location
        	// no lists of locations
        	if (accuracy >= 0f) {
            	serializer.startTag("", "Location");
            	serializer.attribute("","latitude",""+latitude);
            	serializer.attribute("","longitude",""+longitude);
            	serializer.attribute("","accuracy",""+accuracy);
            	serializer.endTag("", "Location");
          	}
        	
        	serializer.startTag("", "Model");
        	serializer.text(getModel());
        	serializer.endTag("", "Model");

        	serializer.startTag("", "OperatingSystem");
        	// The version attribute carries the numeric SDK level, and the text wraps the release
        	// string as "Android (release)".
        	serializer.attribute("", "version", ""+ Build.VERSION.SDK_INT);
        	serializer.text("Android"+" ("+ Build.VERSION.RELEASE +")");
        	serializer.endTag("", "OperatingSystem");

        	// Processors
        	ArrayList<HashMap<String, String>> cpulist = getCpuInfo();
        	serializer.startTag("", "Processors");
        	for(HashMap<String,String> cpuinfo : cpulist) {
	        	serializer.startTag("", "Processor");
	        	serializer.attribute("", "name", cpuinfo.get("name"));
	        	
	        	serializer.startTag("", "Frequency");
        		serializer.attribute("", "unit", "GHz");
        		// Parsing happens here rather than in getCpuInfo. A missing freq passes null to
        		// parseLong, which throws NumberFormatException, so that core reports 0.0.
        		long freq = 0L;
        		try{
        			freq = Long.parseLong(cpuinfo.get("freq"));
        		} catch ( NumberFormatException e) {
        		}
        		// kHz divided by 1000000 gives GHz, e.g. 1800000 becomes 1.8.
        		serializer.text(new Double( freq / 1000000d ).toString());
	        	serializer.endTag("", "Frequency");
	        	
	        	serializer.endTag("", "Processor");
        	}
        	serializer.endTag("", "Processors");

        	HashMap<String,Integer> meminfo = getMemoryInfo();
        	serializer.startTag("", "FreeMemory");
        	serializer.attribute("", "unit", "MB");
        	// Divides kB by 1000 and labels the result MB, e.g. 2000000 kB gives 2000.0. The
        	// unboxing needs the key to exist; otherwise the NullPointerException reaches the
        	// catch below and is rethrown wrapped.
        	double memf = ( meminfo.get("MemFree").intValue() )/1000d;
        	serializer.text(""+memf);
        	serializer.endTag("", "FreeMemory");

        	serializer.startTag("", "TotalMemory");
        	serializer.attribute("", "unit", "MB");
        	double memt = ( meminfo.get("MemTotal").intValue() )/1000d;
        	serializer.text(""+memt);
        	serializer.endTag("", "TotalMemory");
        	
        	serializer.startTag("", "TimeZone");
        	serializer.text(getTimezoneID());
        	serializer.endTag("", "TimeZone");

        	serializer.startTag("", "Player");
        	Context ctx = nhdsApplication.getApplicationContext();
        	// Looks up the app's own package. A checked NameNotFoundException is also wrapped by
        	// the catch below.
        	PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        	serializer.attribute("", "version", packageInfo.versionName);
        	// isManageable is a fixed false and is not derived from any state.
        	serializer.attribute("", "isManageable", "false");
        	
            // Tests the debuggable bit in the installed application's flags, which follows the
            // manifest's debuggable setting.
            if ((0 != (packageInfo.applicationInfo.flags & 
                ApplicationInfo.FLAG_DEBUGGABLE))) {
                serializer.attribute("", "debug", "true");
            } else {
                serializer.attribute("", "debug", "false");
            }
            
        	serializer.endTag("", "Player");
        	
        	serializer.startTag("", "Filesystems");
        	
        	// Three Filesystem blocks follow, labelled system, internal and cache. Each has label
        	// and path attributes, then TotalSpace and FreeSpace in MB.
        	serializer.startTag("", "Filesystem");
        	HashMap<String, Double> rootinfo = getRootStorageInfo();
        	serializer.attribute("", "label", "system");
        	String rootpath = Environment.getRootDirectory().getAbsolutePath();
        	serializer.attribute("", "path", rootpath);
	        // Filesystem element, child elements
	        serializer.startTag("", "TotalSpace");
	        serializer.attribute("", "unit", "MB");
	        // A missing key prints as the text null, which happens when getStorageInfo failed for
	        // this path.
	        serializer.text(""+rootinfo.get("total"));
	        serializer.endTag("", "TotalSpace");
	
	        serializer.startTag("", "FreeSpace");
	        serializer.attribute("", "unit", "MB");
	        serializer.text(""+rootinfo.get("available"));
	        serializer.endTag("", "FreeSpace");
	        serializer.endTag("", "Filesystem");
	        
	        serializer.startTag("", "Filesystem");
	        HashMap<String, Double> datainfo = getDataStorageInfo();
        	serializer.attribute("", "label", "internal");
        	String datapath = Environment.getDataDirectory().getAbsolutePath();
        	serializer.attribute("", "path", datapath);
	        // Filesystem element, child elements
	        serializer.startTag("", "TotalSpace");
	        serializer.attribute("", "unit", "MB");
	        serializer.text(""+datainfo.get("total"));
	        serializer.endTag("", "TotalSpace");
	
	        serializer.startTag("", "FreeSpace");
	        serializer.attribute("", "unit", "MB");
	        serializer.text(""+datainfo.get("available"));
	        serializer.endTag("", "FreeSpace");
	        serializer.endTag("", "Filesystem");
	        
	        serializer.startTag("", "Filesystem");
	        HashMap<String, Double> cacheinfo = getDownloadCacheStorageInfo();
        	serializer.attribute("", "label", "cache");
        	String cachepath = Environment.getDownloadCacheDirectory().getAbsolutePath();
        	serializer.attribute("", "path", cachepath);
	        // Filesystem element, child elements
	        serializer.startTag("", "TotalSpace");
	        serializer.attribute("", "unit", "MB");
	        serializer.text(""+cacheinfo.get("total"));
	        serializer.endTag("", "TotalSpace");
	
	        serializer.startTag("", "FreeSpace");
	        serializer.attribute("", "unit", "MB");
	        serializer.text(""+cacheinfo.get("available"));
	        serializer.endTag("", "FreeSpace");
	        serializer.endTag("", "Filesystem");
	        
        	serializer.endTag("", "Filesystems");

        	ArrayList<HashMap<String,Object>> netinfo = getNetAddressInfo();
        	
        	serializer.startTag("", "Interfaces");
        	for(HashMap<String,Object> iface : netinfo) {
	        	serializer.startTag("", "Interface");
	        	// These casts match the value types that getNetAddressInfo stores under these
	        	// keys.
	        	serializer.attribute("", "label", (String) iface.get("name"));
	        	serializer.attribute("", "hwAddress", (String) iface.get("macaddress"));
	        	// type is always unknown, because no interface kind is looked up.
	        	serializer.attribute("", "type", "unknown");
	        	@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> ips = 
					(ArrayList<HashMap<String, String>>) iface.get("ipadresses");
	        	for(HashMap<String,String> m : ips) {
		        	serializer.startTag("", "IpAddress");
		        	serializer.attribute("", "loopback", m.get("isloopback"));
		        	serializer.text(m.get("ipaddress"));
		        	serializer.endTag("", "IpAddress");
	        	}

	        	serializer.endTag("", "Interface");
        	}
        	serializer.endTag("", "Interfaces");


        	serializer.startTag("", "GraphicsDevices");
        	// Tools.getRealScreenSize supplies the screen dimensions as the Point's x and y.
        	Point screendim = Tools.getRealScreenSize( ctx );
        	int tmp;
        	int height = screendim.y, width = screendim.x;
        	// report the screen in landscape: width is the longer side
        	if(width < height) {
        		// A portrait 1080 by 1920 point becomes width 1920 and height 1080. A square
        		// screen is left as is.
        		tmp = width;
        		width = height;
        		height = tmp;
        	}
        	serializer.startTag("", "GraphicsDevice");
        	serializer.attribute("", "id", "default");
        	serializer.attribute("", "x", "0");    // just a placeholder
        	serializer.attribute("", "y", "0");    // just a placeholder
        	serializer.attribute("", "width", ""+width);
        	serializer.attribute("", "height", ""+height);
        	serializer.endTag("", "GraphicsDevice");
        	serializer.endTag("", "GraphicsDevices");

        	
        	serializer.endTag("", "System");
        	
        	// flush pushes buffered output into the StringWriter. Reading the writer before this
        	// could miss the end of the document.
        	serializer.flush();
        	
        	sysinfo = writer.toString();
        } catch (Exception e) {
            // Any failure, checked or not, is rethrown unchecked with the cause attached, so
            // partial XML is never returned.
            throw new RuntimeException(e);
        }
        
        return sysinfo;
    }
    
    public String getHostname() {
    	// The saved device name takes priority. The argument getAutogeneratedHostname is evaluated
    	// on every call, even when a saved name exists, so it always reaches the server object.
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(nhdsApplication.getApplicationContext());
        return sharedPreferences.getString(Global.PREFS_DEVICENAME_KEY, getAutogeneratedHostname());
    }

    public String getAutogeneratedHostname() {
    	// Builds "Android " followed by getModel(). When the server username is non-empty, " de "
    	// and the username are appended. For example, brand B and model M with no username give
    	// "Android B M".
    	StringBuilder buf = new StringBuilder("Android ");
    	buf.append(getModel());
    	
    	// The username must be non-null, since isEmpty is called on it directly.
    	String regname = nhdsApplication.getServer().getUsername();
    	if(!regname.isEmpty()) {
    		buf.append(" de ");
    		buf.append(regname);
    	}
    	return buf.toString();
    }

}
