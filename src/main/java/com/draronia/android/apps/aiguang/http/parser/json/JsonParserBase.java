/*
 * Template for JSON parsers. parse stores the parsed root in the mRoot field and then calls the
 * subclass's parseLogic, which reads that field. Any exception along the way, including an
 * AiguangException raised by the subclass, is rethrown as ParseException carrying only its
 * message. The number and date helpers return a fallback instead of failing.
 */
package com.draronia.android.apps.aiguang.http.parser.json;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.nightlife.types.AbType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class JsonParserBase<T extends AbType> implements Parser<T> {

    /**
     * parse assigns this before calling parseLogic, and subclasses read it only from there.
     */
    protected JSONObject mRoot;

    @Override
    public final T parse(String data)
            throws AiguangException, ParseException, CredentialException {
        try {
            mRoot = new JSONObject(data);
            return parseLogic();
        } catch (Exception ex) {
            throw new ParseException(ex.getMessage());
        }
    }

    protected abstract T parseLogic() throws Exception;

    /**
     * Trims before converting, so " 42 " gives 42 and "abc" gives defaultValue. A null value
     * throws outside this catch, and parse then wraps it.
     */
    protected int parseInt(String value, int defaultValue) {
        int nValue = defaultValue;

        try {
            nValue = Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            // fall back to defaultValue
        }

        return nValue;
    }
    
    /**
     * Also trims first. "3.5" gives 3.5, and unparseable text gives defaultValue.
     */
    protected double parseDouble(String value, double defaultValue) {
    	double nValue = defaultValue;
    	try {
    		nValue = Double.valueOf(value.trim());
    	} catch (NumberFormatException e) {
    		// fall back to defaultValue
    	}
    	
    	return nValue;
    }

    /**
     * Unlike parseInt and parseDouble, this does not trim, so " 7" yields defaultValue.
     */
    protected long parseLong(String value, long defaultValue) {
        long nValue = defaultValue;

        try {
            nValue = Long.valueOf(value);
        } catch (NumberFormatException e) {
            // fall back to defaultValue
        }

        return nValue;
    }

    /**
     * Expects year-month-day hour:minute:second text. On any failure, including null input, it
     * returns the current time instead of signalling an error.
     */
    protected Date parseDate(String value) {
        Date date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(value);
        } catch (Exception ex) {
            date = new Date();
        }

        return date;
    }
}
