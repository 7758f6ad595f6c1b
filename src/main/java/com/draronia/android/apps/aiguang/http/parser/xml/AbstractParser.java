/*
 * Turns an XML string into a typed model object. parse wraps the string in a byte stream, gets a
 * pull parser from one shared factory, moves to the root start tag and hands the parser to the
 * subclass's parseInner. I/O and XML errors from that walk come back as ParseException. The number
 * helpers let subclasses read numeric text with a fallback value instead of failing.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.types.AbType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 基于XML的解析器
 * @param <T> Java类实例
 */
public abstract class AbstractParser<T extends AbType> implements Parser<T>{

    /**
     * Created once in the static block and shared by every parser instance and subclass; each
     * parse call asks it for a fresh XmlPullParser.
     */
    private static XmlPullParserFactory sFactory;

    static {
        try {
            sFactory = XmlPullParserFactory.newInstance();
        } catch (final XmlPullParserException e) {
            // Thrown from a static initializer, so the first use of the class fails with
            // ExceptionInInitializerError.
            throw new IllegalStateException("Could not create a xml factory");
        }
    }

    public final T parse(String xml) throws AiguangException {
        InputStream is = new ByteArrayInputStream(xml.getBytes());
        final XmlPullParser parser = createXmlPullParser(is);
        try {
            // A new parser starts at START_DOCUMENT; nextTag skips the prolog and whitespace so
            // parseInner begins on the root element, as its require(START_TAG) calls expect.
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
                parser.nextTag();
            }
            return parseInner(parser);
        } catch (final IOException ex) {
            throw new ParseException(ex.getMessage());
        } catch (final XmlPullParserException ex) {
            throw new ParseException(ex.getMessage());
        } catch (final CredentialException ex) {
            // CredentialException is rethrown as a new instance carrying only the message, while
            // other AiguangException types pass through unchanged.
            throw new CredentialException(ex.getMessage());
        } finally {
            if (is != null) {
                try{
                    is.close();
                } catch (Exception e){
                    throw new ParseException(e.getMessage());
                }
            }
        }
    }

    protected abstract T parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException;

    /**
     * 将字符串解析为整型，如果解析出错返回默认值
     * @param str
     * @param def
     * @return
     */
    protected int parseInt(String str, int def){
        return StringUtils.parseInt(str, def);
    }

    /**
     * 将字符串解析为浮点型，如果解析出错返回默认值
     * @param str
     * @param def
     * @return
     */
    protected double parseDouble(String str, double def){
        return StringUtils.parseDouble(str, def);
    }

    protected long parseLong(String str, long def){
        return StringUtils.parseLong(str, def);
    }

    protected Date parseDate(String str){
        return StringUtils.parseDate(str);
    }

    private static XmlPullParser createXmlPullParser(final InputStream input) {
        try {
            final XmlPullParser parser = sFactory.newPullParser();
            parser.setInput(input, "UTF-8");
            return parser;
        } catch (final XmlPullParserException ex) {
            // Unchecked and raised before parse's try block, so a setup failure reaches the caller
            // as IllegalArgumentException, not ParseException.
            throw new IllegalArgumentException();
        }
    }
}
