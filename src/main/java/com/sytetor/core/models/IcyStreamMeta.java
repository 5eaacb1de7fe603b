/*
 * Reads ICY in-stream metadata from an HTTP audio stream. It opens one connection that asks for
 * interleaved metadata, skips the audio bytes before the first metadata block, parses that block
 * into key/value pairs and caches them. The title accessors fetch lazily on first use through
 * getMetadata, and refreshMeta forces a new fetch. isError records a stream that announced no
 * metadata interval.
 */
package com.sytetor.core.models;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class IcyStreamMeta {
    private static final String TAG = "RP - IcyStreamMeta";

    private URL streamUrl;
    /**
     * Set true when a fetch finds no usable metadata interval; only the constructor and
     * setStreamUrl reset it to false.
     */
    private boolean isError;
    /**
     * Parsed block, null until the first successful fetch; a failed fetch leaves any earlier value
     * in place.
     */
    private Map<String, String> metadata;

    public IcyStreamMeta(URL url) {
        setStreamUrl(url);
        isError = false;
    }

    public URL getStreamUrl() {
        return streamUrl;
    }

    /**
     * Returns the whole StreamTitle value trimmed, or an empty string when nothing could be read
     * or the key is absent.
     */
    public String getStreamTitle() throws IOException {
        Map<String, String> data = getMetadata();
        if (data == null) {
            return "";
        }
        if (!data.containsKey("StreamTitle")) {
            return "";
        }

        String str = data.get("StreamTitle");
        return str != null ? str.trim() : "";
    }

    /**
     * Artist is the text before the first hyphen of StreamTitle, e.g. 'Band - Song' gives 'Band'.
     * An empty title returns null. Any exception is printed and yields an empty string, whether it
     * is the fetch's IOException or substring(0, -1) when there is no hyphen.
     */
    public String getArtist() {
        try {
            Map<String, String> data = getMetadata();
            if (data == null) return "";
            if (data.containsKey("StreamTitle")) {
                String streamTitle = data.get("StreamTitle");
                if (TextUtils.isEmpty(streamTitle)) return null;
                return streamTitle.substring(0, streamTitle.indexOf("-")).trim();
            } else return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Title is the text after the first hyphen, e.g. 'Band - Song' gives 'Song'. Without a hyphen,
     * indexOf gives -1, so the whole trimmed value comes back. Unlike getArtist, an IOException
     * reaches the caller.
     */
    public String getTitle() throws IOException, StringIndexOutOfBoundsException {
        Map<String, String> data = getMetadata();
        if (data == null) return "";
        if (data.containsKey("StreamTitle")) {
            String streamTitle = data.get("StreamTitle");
            if (TextUtils.isEmpty(streamTitle)) return null;
            return streamTitle.substring(streamTitle.indexOf("-") + 1).trim();
        } else return "";
    }

    public void refreshMeta() throws IOException {
        retreiveMetadata();
    }

    /**
     * Fetches only when nothing is cached, so while fetches keep failing, every call opens a new
     * connection.
     */
    private Map<String, String> getMetadata() throws IOException {
        if (metadata == null) {
            refreshMeta();
        }

        return metadata;
    }

    private void retreiveMetadata() throws IOException {
        URLConnection con = streamUrl.openConnection();

        // Asks the server to interleave metadata blocks into the audio and not to keep the
        // connection open afterwards.
        con.setRequestProperty("Icy-MetaData", "1");
        con.setRequestProperty("Connection", "close");
        con.connect();

        int metaDataOffset = 0;
        Map<String,List<String>> headers = con.getHeaderFields();
        InputStream stream = con.getInputStream();

        if(headers.containsKey("icy-metaint")){
            // Headers are sent via HTTP
            List<String> metaIntValues = headers.get("icy-metaint");
            if (metaIntValues != null && !metaIntValues.isEmpty() && metaIntValues.get(0) != null) {
                try {
                    // icy-metaint is the number of audio bytes before each metadata block; a
                    // non-numeric value is treated as missing.
                    metaDataOffset = Integer.parseInt(metaIntValues.get(0).trim());
                } catch (NumberFormatException e) {
                    metaDataOffset = 0;
                }
            }
        }

        // In case no data was sent
        if (metaDataOffset <= 0) {
            // Without an interval the block position is unknown, so the fetch stops here, flags
            // the error and keeps the old cache.
            stream.close();
            isError = true;
            Timber.e("retreiveMetadata - no offset");
            return;
        }

        // Read metadata
        int b;
        long count = 0;
        // Placeholder until the length byte arrives; 4080 is 255 × 16, the largest length one byte
        // can announce.
        int metaDataLength = 4080; // 4080 is the max length
        boolean inData = false;
        StringBuilder metaData = new StringBuilder();
        // Stream position is at the beginning of the audio data
        // The stream is closed however the read ends, an IOException included.
        try {
            // count is the 1-based position of b. With metaint 16000, bytes 1 to 16000 are audio
            // and byte 16001 is the length byte. A length byte of 3 then gives 48 metadata bytes
            // at positions 16002 to 16049, after which the loop breaks.
            while ((b = stream.read()) != -1) {
                count++;

                // Length of the metadata
                if(count == metaDataOffset + 1L) {
                    // A length byte of 0 makes the length 0, so the check below breaks at once and
                    // the parsed map is empty.
                    metaDataLength = b * 16;
                }

                // The block holds the metaDataLength bytes after the length byte.
                inData = count > metaDataOffset + 1L && count <= (metaDataOffset + 1L + metaDataLength);
                if (inData) {
                    // Zero bytes pad the block to a multiple of 16 and are dropped. Every other
                    // byte becomes one char, so multi-byte text comes out one char per byte.
                    if (b != 0) {
                        metaData.append((char)b);
                    }
                }
                if (count >= (metaDataOffset + 1L + metaDataLength)) {
                    break;
                }
            }
        } finally {
            stream.close();
        }

        // Set the data
        metadata = parseMetadata(metaData.toString());
    }

    public boolean isError() {
        return isError;
    }

    private void setStreamUrl(URL url) {
        metadata = null;
        streamUrl = url;
        isError = false;
    }

    /**
     * Splits on semicolons. In each part, the key is the text before the first '=' and the value
     * is the text between the first and last single quote. "StreamTitle='A - B';StreamUrl='';"
     * gives StreamTitle=A - B and an empty StreamUrl. Parts lacking '=' or a quote pair are
     * skipped.
     */
    private static HashMap<String, String> parseMetadata(String metaString) {
        HashMap<String, String> metaData = new HashMap<>();
        String[] metaParts = metaString.split(";");
        for (int i = 0; i < metaParts.length; i++) {
            String part = metaParts[i];
            int equalsIndex = part.indexOf("=");
            int firstQuote = part.indexOf("'");
            int lastQuote = part.lastIndexOf("'");
            if (equalsIndex < 0 || firstQuote < 0 || lastQuote <= firstQuote) {
                continue;
            }
            metaData.put(part.substring(0, equalsIndex),
                    part.substring(firstQuote + 1, lastQuote));
        }
        return metaData;
    }
}
