/*
 * Collects per-URL network durations in two static maps, split by request type, and dumps them
 * with summary statistics to a timestamped file on external storage. It also appends error lines
 * to one log file and forwards plain messages to Env's logger. beginLogNetworkTime clears the
 * maps, logNetworkTime fills them and storeNetworkTimeLog reads them, so a measurement run is
 * begin, then log calls, then store. Durations and error lines are recorded only while
 * Env.getLogger().isEnabled() is true.
 */
package com.draronia.common.debug;

import android.os.Environment;

import com.draronia.nightlife.app.Env;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public class PerfMonitor {
    private static final String TAG = "PerfMonitor";

    /**
     * Keyed by the full request URI string; each list holds that URI's durations in call order.
     */
    private static Map<String, ArrayList<Long>> mXmlNetworkTimes = new HashMap<String, ArrayList<Long>>();
    
    /**
     * Same layout as mXmlNetworkTimes, for requests that carried a CONTENTTYPE header.
     */
    private static Map<String, ArrayList<Long>> mJsonNetworkTimes = new HashMap<String, ArrayList<Long>>();

    public static void logNetwork(String msg) {
        Env.getLogger().i(TAG, msg);
    }

    public static void beginLogNetworkTime() {
        mXmlNetworkTimes.clear();
        mJsonNetworkTimes.clear();
    }

    public static void logError(String content) {
        if (!Env.getLogger().isEnabled()) {
            return;
        }
        
        try {
            // The timestamp prefixes each line, and the file name is fixed, so lines accumulate
            // across calls.
            DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = mFormatter.format(new Date());
            String fileName = "ablife-error.txt";
            // Nothing is written when external storage is not mounted, and any failure is only
            // logged, never thrown to the caller.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = "/sdcard/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The true flag opens the file in append mode.
                FileOutputStream fos = new FileOutputStream(path + fileName,
                        true);
                try {
                    fos.write((time + ":" + content + "\n").getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            Env.getLogger().e(TAG, "an error ocuued while writing....");
        }
    }

    public static void logNetworkTime(HttpRequestBase base, long duration) {
        if (!Env.getLogger().isEnabled()) {
            return;
        }
        
        // A request counts as json as soon as it has at least one CONTENTTYPE header, whatever its
        // value; otherwise it is xml.
        String type = "xml";
        Header[] headers = base.getHeaders("CONTENTTYPE");
        if(headers != null && headers.length > 0) {
            type = "json";
        }
        ArrayList<Long> durations =
                getNetworkTimes(type).get(base.getURI().toString());
        // The first duration for a URI creates its list; e.g. two calls to the same URI taking 120
        // and 80 leave [120, 80].
        if (durations == null) {
            durations = new ArrayList<Long>();
            getNetworkTimes(type).put(base.getURI().toString(), durations);
        }
        durations.add(duration);
    }
    
    /**
     * Any type other than exactly "xml", including null, selects the json map.
     */
    public static Map<String, ArrayList<Long>> getNetworkTimes(String type) {
    	if("xml".equals(type)) {
    		return mXmlNetworkTimes;
    	} else {
    		return mJsonNetworkTimes;
    	}
    }

    public static void storeNetworkTimeLog() {
        try {
            DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = mFormatter.format(new Date());
            // The name carries a per-second timestamp, so each call writes a new file unless two
            // calls fall in the same second.
            String fileName = "ablife-network-" + time + ".txt";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = "/sdcard/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                StringBuilder sb = new StringBuilder();
                Set<Map.Entry<String, ArrayList<Long>>> xmls = mXmlNetworkTimes
                        .entrySet();
                sb.append("====xml====\n");
                for (Map.Entry<String, ArrayList<Long>> entry : xmls) {
                	// min starts at a large sentinel so the first duration replaces it, and all
                	// totals reset for each URL.
                	long max = 0, min = 100000000000L, sum = 0;
                	int count = 0;
                    String url = entry.getKey();
                    sb.append(url + "\n");
                    ArrayList<Long> durations = entry.getValue();
                    for (Long dur : durations) {
                    	sb.append(dur + "  ");
                    		sum += dur;
                    		if(min > dur) {
                    			min = dur;
                    		}
                    		if(max < dur) {
                    			max = dur;
                    		}
                    		++count;
                    }
                    sb.append("\n");
                    // Skipped for an empty list, so there is no division by zero; e.g. 120, 80 and
                    // 100 give sum 300, ave 100, min 80, max 120, and ave uses integer division,
                    // so 1, 1, 2 gives 1.
                    if(count > 0) {
                        long ave = sum / count;
                        sb.append("ave: " + ave + ", sum: " + sum + ", min: " + min + ", max: " + max); 
                        sb.append("\n");
                    }
                }
                Set<Map.Entry<String, ArrayList<Long>>> jsons = mJsonNetworkTimes
                .entrySet();
                sb.append("\n====json====\n");
                // Same per-URL summary as the xml loop, for the json map.
                for (Map.Entry<String, ArrayList<Long>> entry : jsons) {
                	long max = 0, min = 100000000000L, sum = 0;
                	int count = 0;
                    String url = entry.getKey();
                    sb.append(url + "\n");
                    ArrayList<Long> durations = entry.getValue();
                    for (Long dur : durations) {
                    	sb.append(dur + "  ");
                    		sum += dur;
                    		if(min > dur) {
                    			min = dur;
                    		}
                    		if(max < dur) {
                    			max = dur;
                    		}
                    		++count;
                    }
                    sb.append("\n");
                    if(count > 0) {
                        long ave = sum / count;
                        sb.append("ave: " + ave + ", sum: " + sum + ", min: " + min + ", max: " + max); 
                        sb.append("\n");
                    }
                }

                // No append flag, so the built report replaces any file of that name.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            Env.getLogger().e(TAG, "an error ocuued while writing....");
        }
    }

    public static void logParserTime(long duration) {
    }

    public static void logMem(String msg) {
        Env.getLogger().i(TAG, msg);
    }

    public static void logActivity(String msg) {
        Env.getLogger().i(TAG, msg);
    }

}
