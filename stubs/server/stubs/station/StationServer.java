package stubs.station;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the radio station's servers, which cannot be reached from here. It listens on
 * 127.0.0.1:{@link #PORT} (the port the station settings in res/values/station.xml name) and
 * serves, from its own small catalogue: two live WAV streams with ICY metadata, the song-history
 * feed of what station 0 has played, an iTunes-search answer, the bible-verse JSON feed, podcast,
 * YouTube and RSS feeds, audio files with Range support, generated placeholder images, static
 * pages, and the shout-out upload, which it keeps.
 */
public final class StationServer {
    public static final int PORT = 8745;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One second of the streams' audio: 8 kHz, mono, 16-bit PCM. */
    static final int SAMPLE_RATE = 8000;
    public static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    static final int META_INT = 8192;
    /** How long each catalogue track plays on the live streams. */
    static final long TRACK_MILLIS = 60_000;

    /** A track of the catalogue: artist, title, and whether the feed gives it a thumbnail. */
    public static final class Track {
        public final String artist;
        public final String title;
        final boolean feedThumbnail;

        Track(String artist, String title, boolean feedThumbnail) {
            this.artist = artist;
            this.title = title;
            this.feedThumbnail = feedThumbnail;
        }

        String slug() {
            return (artist + "-" + title).toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
        }
    }

    static final Track[][] STATIONS = {
            {new Track("Big Star", "Blue Moon", false), new Track("The Byrds", "Turn Turn Turn", true),
                    new Track("Nina Simone", "Feeling Good", false), new Track("Al Green", "Lets Stay Together", true)},
            {new Track("Sam Cooke", "Cupid", false), new Track("Otis Redding", "Sittin On The Dock", false),
                    new Track("Aretha Franklin", "Respect", false)},
    };

    /** A shout-out the upload kept. */
    public static final class ShoutOut {
        public final String name;
        public final String fileName;
        public final byte[] audio;

        ShoutOut(String name, String fileName, byte[] audio) {
            this.name = name;
            this.fileName = fileName;
            this.audio = audio;
        }
    }

    private final List<ShoutOut> mShoutOuts = new CopyOnWriteArrayList<>();
    private final List<List<Track>> mPlayed = new ArrayList<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private long mStartMillis;
    private int mTrackOffset;
    private volatile boolean mRefuseStreams;
    private ServerSocket mServerSocket;

    public StationServer() {
        for (int i = 0; i < STATIONS.length; i++) {
            mPlayed.add(new ArrayList<>());
        }
    }

    public static void main(String[] args) throws Exception {
        new StationServer().start();
        System.out.println("Station stand-in listening on " + BASE);
        Thread.currentThread().join();
    }

    public synchronized StationServer start() throws IOException {
        mStartMillis = System.currentTimeMillis();
        mServerSocket = new ServerSocket();
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread acceptor = new Thread(() -> {
            while (!mServerSocket.isClosed()) {
                try {
                    Socket socket = mServerSocket.accept();
                    Thread worker = new Thread(() -> serve(socket), "station-stand-in");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "station-stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public synchronized void stop() throws IOException {
        if (mServerSocket != null) {
            mServerSocket.close();
        }
    }

    /** Streams answer 503 while refused, as a station whose encoder is off. */
    public void setRefuseStreams(boolean refuse) {
        mRefuseStreams = refuse;
    }

    /** Moves every station on to its next track now. */
    public synchronized void nextTrack() {
        mTrackOffset++;
    }

    public List<ShoutOut> getShoutOuts() {
        return mShoutOuts;
    }

    /** The request lines served so far, "GET /path?query". */
    public List<String> getRequests() {
        return mRequests;
    }

    /** The track a station plays now; it also goes into that station's history. */
    public synchronized Track nowPlaying(int station) {
        Track[] tracks = STATIONS[station];
        int index = (int) ((System.currentTimeMillis() - mStartMillis) / TRACK_MILLIS) + mTrackOffset;
        Track track = tracks[index % tracks.length];
        List<Track> played = mPlayed.get(station);
        if (played.isEmpty() || played.get(0) != track) {
            played.add(0, track);
        }
        return track;
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Request {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request request = read(in);
            if (request == null) {
                return;
            }
            mRequests.add(request.method + " " + request.path
                    + (request.query.isEmpty() ? "" : "?" + request.query));
            route(request, out);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        Request request = new Request();
        String[] parts = line.split(" ");
        request.method = parts[0];
        String target = parts[1];
        int q = target.indexOf('?');
        request.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                request.query.put(eq < 0 ? pair : pair.substring(0, eq),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
        }
        String length = request.headers.get("content-length");
        if (length != null) {
            request.body = in.readNBytes(Integer.parseInt(length));
        }
        return request;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return b == -1 && line.length() == 0 ? null : line.toString();
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        head(out, status, type, body.length, "");
        out.write(body);
    }

    private static void head(OutputStream out, int status, String type, long length, String extra) throws IOException {
        String reason = status == 200 ? "OK" : status == 206 ? "Partial Content" : status == 404 ? "Not Found" : "Error";
        String head = "HTTP/1.0 " + status + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                + extra + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void text(OutputStream out, String type, String body) throws IOException {
        respond(out, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private void route(Request r, OutputStream out) throws IOException {
        String p = r.path;
        if (p.startsWith("/stream/")) {
            stream(r, out, Integer.parseInt(p.substring("/stream/".length())));
        } else if (p.startsWith("/history/")) {
            text(out, "application/rss+xml", historyFeed(Integer.parseInt(p.substring("/history/".length()))));
        } else if (p.equals("/search")) {
            text(out, "application/json", itunesSearch(r.query.getOrDefault("term", "")));
        } else if (p.equals("/bible.json")) {
            text(out, "application/json", bibleVerses());
        } else if (p.equals("/podcast.xml")) {
            text(out, "application/rss+xml", podcastFeed());
        } else if (p.equals("/youtube.xml")) {
            text(out, "application/atom+xml", youtubeFeed());
        } else if (p.equals("/rss.xml")) {
            text(out, "application/rss+xml", rssFeed());
        } else if (p.startsWith("/audio/")) {
            audioFile(r, out, p);
        } else if (p.startsWith("/img/")) {
            respond(out, 200, "image/png", image(p));
        } else if (p.equals("/shoutout") && r.method.equals("POST")) {
            shoutOut(r, out);
        } else if (p.endsWith(".html") || p.startsWith("/social/")) {
            text(out, "text/html", "<html><head><title>KJRN " + p + "</title></head><body><h1>KJRN</h1><p>"
                    + p.substring(1).replace(".html", "").replace('/', ' ') + "</p></body></html>");
        } else {
            respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- streams and audio

    /** A WAV header for 16-bit mono PCM; a live stream gives the largest data size. */
    public static byte[] wavHeader(long dataLength) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) Math.min(dataLength + 36, 0xFFFFFFFFL))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) Math.min(dataLength, 0xFFFFFFFFL));
        return b.array();
    }

    /** PCM of a tone whose pitch tells the track apart, starting at sample {@code from}. */
    public static byte[] tone(int pitch, long from, int length) {
        byte[] pcm = new byte[length];
        for (int i = 0; i < length / 2; i++) {
            short v = (short) (4000 * Math.sin(2 * Math.PI * pitch * (from + i) / SAMPLE_RATE));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    /** StreamTitle='Artist - Title'; padded with NUL to whole 16-byte blocks, after its length byte. */
    static byte[] icyBlock(Track track) {
        byte[] meta = ("StreamTitle='" + track.artist + " - " + track.title + "';").getBytes(StandardCharsets.ISO_8859_1);
        int blocks = (meta.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(meta, 0, block, 1, meta.length);
        return block;
    }

    private void stream(Request r, OutputStream out, int station) throws IOException {
        if (mRefuseStreams || station < 0 || station >= STATIONS.length) {
            respond(out, 503, "text/plain", "stream unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean icy = "1".equals(r.headers.get("icy-metadata"));
        head(out, 200, "audio/wav", -1, icy ? "icy-metaint: " + META_INT + "\r\nicy-name: KJRN " + station + "\r\n" : "");
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        pending.write(wavHeader(0xFFFFFFFFL - 36));
        long sample = 0;
        int sinceMeta = 0;
        long started = System.currentTimeMillis();
        // The first five seconds go at once so that a player can start; the rest at twice real
        // time, so that a player's buffer stays full.
        long sentMillis = -2500;
        while (true) {
            Track track = nowPlaying(station);
            int pitch = 330 + 110 * java.util.Arrays.asList(STATIONS[station]).indexOf(track);
            byte[] chunk = tone(pitch, sample, BYTES_PER_SECOND / 4);
            sample += chunk.length / 2;
            pending.write(chunk);
            byte[] data = pending.toByteArray();
            pending.reset();
            int pos = 0;
            while (pos < data.length) {
                int n = icy ? Math.min(META_INT - sinceMeta, data.length - pos) : data.length - pos;
                out.write(data, pos, n);
                pos += n;
                sinceMeta += n;
                if (icy && sinceMeta == META_INT) {
                    out.write(icyBlock(track));
                    sinceMeta = 0;
                }
            }
            out.flush();
            sentMillis += 125;
            long wait = started + sentMillis - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Finite WAV files: the pre-roll (2 s), the shout-out demo (3 s) and podcast episodes (120 s),
     * sent like the streams: five seconds at once, then at twice real time.
     */
    private static void audioFile(Request r, OutputStream out, String path) throws IOException {
        int seconds = path.contains("preroll") ? 2 : path.contains("demo") ? 3 : 120;
        byte[] pcm = tone(path.length() * 20, 0, seconds * BYTES_PER_SECOND);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(wavHeader(pcm.length));
        file.write(pcm);
        byte[] all = file.toByteArray();
        String range = r.headers.get("range");
        // Only the bytes=first-last and bytes=first- forms are read here, whereas HTTP also
        // defines suffix ranges such as bytes=-500 and lists of several ranges.
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(bounds[1]), all.length - 1);
            head(out, 206, "audio/wav", to - from + 1, "Accept-Ranges: bytes\r\nContent-Range: bytes " + from + "-" + to + "/" + all.length + "\r\n");
            paced(out, all, from, to + 1);
        } else {
            head(out, 200, "audio/wav", all.length, "Accept-Ranges: bytes\r\n");
            paced(out, all, 0, all.length);
        }
    }

    private static void paced(OutputStream out, byte[] data, int from, int to) throws IOException {
        long started = System.currentTimeMillis();
        for (int pos = from, sent = 0; pos < to; pos += BYTES_PER_SECOND / 4, sent++) {
            out.write(data, pos, Math.min(BYTES_PER_SECOND / 4, to - pos));
            out.flush();
            long wait = started + (sent - 20) * 125L - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** A solid placeholder whose colour comes from its path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.8f)));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    // ---------------------------------------------------------------- feeds

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    private synchronized String historyFeed(int station) {
        nowPlaying(station);
        StringBuilder items = new StringBuilder();
        for (Track t : mPlayed.get(station)) {
            items.append("<item><title>").append(xml(t.title)).append("</title><description>").append(xml(t.artist))
                    .append("</description><link>").append(BASE).append("/social/track/").append(t.slug())
                    .append("</link><pubDate>Mon, 1 Jan 2024 10:00:00 +0000</pubDate>");
            if (t.feedThumbnail) {
                items.append("<media:thumbnail url=\"").append(BASE).append("/img/feed/").append(t.slug()).append(".png\"/>");
            }
            items.append("</item>");
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<title>Recently played</title><pubDate>Mon, 1 Jan 2024 10:00:00 +0000</pubDate>" + items + "</channel></rss>";
    }

    /** The catalogue track sharing the most words with the term; no result when none shares any. */
    static String itunesSearch(String term) {
        List<String> words = new ArrayList<>();
        for (String w : term.toLowerCase(Locale.US).split("[+\\s]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        Track best = null;
        int bestScore = 0;
        for (Track[] tracks : STATIONS) {
            for (Track t : tracks) {
                List<String> trackWords = List.of((t.title + " " + t.artist).toLowerCase(Locale.US).split("\\s+"));
                int score = 0;
                for (String w : words) {
                    score += Collections.frequency(trackWords, w) > 0 ? 1 : 0;
                }
                if (score > bestScore) {
                    best = t;
                    bestScore = score;
                }
            }
        }
        if (best == null) {
            return "{\"resultCount\":0,\"results\":[]}";
        }
        // The answer holds at most one result with just artistName, trackName and artworkUrl100,
        // whereas the iTunes Search API returns a list of matches, each with many more fields such
        // as trackId, collectionName and artwork in several sizes.
        return "{\"resultCount\":1,\"results\":[{\"artistName\":\"" + best.artist + "\",\"trackName\":\"" + best.title
                + "\",\"artworkUrl100\":\"" + BASE + "/img/itunes/" + best.slug() + "/100x100bb.png\"}]}";
    }

    static final String[][] VERSES = {
            {"John 3:16", "For God so loved the world, that he gave his only begotten Son."},
            {"Psalm 23:1", "The Lord is my shepherd; I shall not want."},
    };

    static String bibleVerses() {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < VERSES.length; i++) {
            items.append(i > 0 ? "," : "").append("{\"title\":\"").append(VERSES[i][0]).append("\",\"link\":\"").append(BASE)
                    .append("/verse").append(i).append(".html\",\"pubdate\":\"Mon, 1 Jan 2024\",\"author\":\"KJRN\",\"category\":\"Verse\",")
                    .append("\"guid\":\"verse").append(i).append("\",\"content\":\"<p>").append(VERSES[i][1])
                    .append("</p>\",\"image\":{\"src\":\"").append(BASE).append("/img/verse").append(i).append(".png\",\"type\":\"image/png\"}}");
        }
        return "{\"title\":\"Verses\",\"self\":\"" + BASE + "/bible.json\",\"link\":\"" + BASE + "\",\"description\":\"Daily verses\","
                + "\"lastbuilddate\":\"Mon, 1 Jan 2024\",\"item\":[" + items + "]}";
    }

    static final String[] EPISODES = {"Morning Show", "Faith Talk", "Community Hour"};

    static String podcastFeed() {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < EPISODES.length; i++) {
            items.append("<item><title>").append(EPISODES[i]).append("</title><link>").append(BASE).append("/episode").append(i)
                    .append(".html</link><pubDate>Tue, ").append(3 + i).append(" Jun 2008 11:05:30 +0000</pubDate>")
                    .append("<content:encoded><![CDATA[<p>Episode ").append(i + 1).append(" notes</p>]]></content:encoded>")
                    .append("<itunes:duration>00:02:00</itunes:duration><itunes:image href=\"").append(BASE).append("/img/ep").append(i)
                    .append(".png\"/><enclosure url=\"").append(BASE).append("/audio/episode").append(i)
                    .append(".wav\" length=\"1920044\" type=\"audio/wav\"/></item>");
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<title>KJRN Podcasts</title><pubDate>Tue, 3 Jun 2008 11:05:30 +0000</pubDate><image><url>" + BASE
                + "/img/podcast.png</url></image>" + items + "</channel></rss>";
    }

    static String youtubeFeed() {
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < EPISODES.length; i++) {
            // Each entry here has only a title, link, author, published date and thumbnail,
            // whereas YouTube's channel feeds also give every entry an id, a yt:videoId and a
            // yt:channelId.
            entries.append("<entry><title>").append(EPISODES[i]).append(" video</title><link rel=\"alternate\" href=\"").append(BASE)
                    .append("/video").append(i).append(".html\"/><author><name>KJRN Channel</name><uri>").append(BASE)
                    .append("</uri></author><published>2024-01-0").append(i + 1).append("T00:00:00+00:00</published>")
                    .append("<media:group><media:thumbnail url=\"").append(BASE).append("/img/video").append(i)
                    .append(".png\" width=\"480\" height=\"360\"/></media:group></entry>");
        }
        return "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\">" + entries + "</feed>";
    }

    static String rssFeed() {
        StringBuilder items = new StringBuilder();
        String[] links = {"Food bank", "Youth camp", "Concert night"};
        for (int i = 0; i < links.length; i++) {
            items.append("<item><title>").append(links[i]).append("</title><description>Community link ").append(i + 1)
                    .append("</description><link>").append(BASE).append("/link").append(i).append(".html</link>")
                    .append(i == 0 ? "" : "<image>" + BASE + "/img/link" + i + ".png</image>").append("</item>");
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Links</title><image><url>" + BASE
                + "/img/links.png</url></image>" + items + "</channel></rss>";
    }

    // ---------------------------------------------------------------- shout-out upload

    private void shoutOut(Request r, OutputStream out) throws IOException {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        String name = null;
        String fileName = null;
        byte[] audio = null;
        if (b >= 0) {
            byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            for (byte[] part : split(r.body, boundary)) {
                int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (headerEnd < 0) {
                    continue;
                }
                String headers = new String(part, 0, headerEnd, StandardCharsets.ISO_8859_1);
                byte[] content = java.util.Arrays.copyOfRange(part, headerEnd + 4, Math.max(headerEnd + 4, part.length - 2));
                if (headers.contains("name=\"file\"")) {
                    audio = content;
                    int f = headers.indexOf("filename=\"");
                    fileName = f < 0 ? null : headers.substring(f + 10, headers.indexOf('"', f + 10));
                } else if (headers.contains("name=\"name\"")) {
                    name = new String(content, StandardCharsets.UTF_8);
                }
            }
        }
        if (audio == null) {
            respond(out, 400, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        mShoutOuts.add(new ShoutOut(name, fileName, audio));
        text(out, "application/json", "{\"status\":\"received\"}");
    }

    private static List<byte[]> split(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int from = start + boundary.length + 2;
            int next = indexOf(body, boundary, from);
            if (next < 0) {
                break;
            }
            parts.add(java.util.Arrays.copyOfRange(body, from, next));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
