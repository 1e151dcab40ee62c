// Stand-in server (no SDK): static files the app loads by URL: images (small solid PNGs made here),
// lottie JSON (one solid disc in a colour of its own), article and H5 pages, scripts, zips, downloads (.apk)
// and video placeholders.
package standin.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Assets {
    /** A 1 s animation of one shape layer: a disc filling the frame, its fill colour (r, g, b of 0..1) left open. */
    private static final String LOTTIE = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":64,\"h\":64,"
            + "\"nm\":\"standin\",\"ddd\":0,\"assets\":[],\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":4,\"nm\":\"disc\","
            + "\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[32,32,0]},"
            + "\"a\":{\"a\":0,\"k\":[0,0,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},\"ao\":0,\"shapes\":["
            + "{\"ty\":\"el\",\"nm\":\"disc\",\"d\":1,\"p\":{\"a\":0,\"k\":[0,0]},\"s\":{\"a\":0,\"k\":[64,64]}},"
            + "{\"ty\":\"fl\",\"nm\":\"fill\",\"r\":1,\"o\":{\"a\":0,\"k\":100},\"c\":{\"a\":0,\"k\":[%.3f,%.3f,%.3f,1]}}],"
            + "\"ip\":0,\"op\":30,\"st\":0,\"bm\":0}]}";

    /** The article template archive (TemplateConfig zipUrl; its htmlPath is index.html). */
    static final String TEMPLATE_ZIP = "/standin/template/art.zip";
    private static final String TEMPLATE_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>article</title></head>"
            + "<body><div id=\"title\"></div><div id=\"content\"></div></body></html>";

    private final State state;

    Assets(State state) {
        this.state = state;
    }

    /** The asset for a path by its ending, or null when the path names none. */
    Reply find(Req r) throws IOException {
        String p = r.path.toLowerCase();
        if (p.startsWith("/standin/article/") || p.startsWith("/standin/share/")) {
            return article(r.path);
        }
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".webp") || p.endsWith(".gif")) {
            return new Reply(200, "image/png", png(16, 16, colorOf(r.path)));
        }
        if (p.endsWith(".json")) {
            int rgb = colorOf(r.path);
            return Reply.text(200, "application/json", String.format(Locale.ROOT, LOTTIE,
                    (rgb >> 16 & 0xff) / 255f, (rgb >> 8 & 0xff) / 255f, (rgb & 0xff) / 255f));
        }
        if (p.equals(TEMPLATE_ZIP)) {
            return new Reply(200, "application/zip", articleTemplate());
        }
        if (p.equals(TEMPLATE_ZIP + ".md5")) {
            return Reply.text(200, "text/plain", md5Hex(articleTemplate()));
        }
        if (p.endsWith(".zip")) {
            return new Reply(200, "application/zip", emptyZip());
        }
        if (p.endsWith(".apk")) {
            // A download's file: the small stand-in archive, not an app.
            return new Reply(200, "application/vnd.android.package-archive", emptyZip());
        }
        if (p.endsWith(".js") || p.equals("/h5/injection/js")) {
            return Reply.text(200, "application/javascript", "/* stand-in script */\n");
        }
        if (p.endsWith(".html") || p.equals("/")) {
            return Reply.text(200, "text/html; charset=utf-8", page(r.host + r.path, "<p>本页为演示页面。</p>"));
        }
        if (p.endsWith(".xml")) {
            return Reply.text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><config/>");
        }
        if (p.endsWith(".mp4")) {
            return new Reply(200, "video/mp4", ("stand-in video " + r.path).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** The page of one content item: its title and text, from the data file. */
    private Reply article(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        String id = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
        JsonObject item = state.data.items.get(id);
        if (item == null) {
            return Reply.text(404, "text/html; charset=utf-8", page("未找到", "<p>内容不存在</p>"));
        }
        String body = "<p>" + escape(item.get("source_name").getAsString()) + "</p>" + ContentApi.articleHtmlBody(item);
        return Reply.text(200, "text/html; charset=utf-8", page(item.get("title").getAsString(), body));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A soft colour picked from the path, so different pictures look different. */
    static int colorOf(String path) {
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        int v = (int) crc.getValue();
        return 0x808080 | (v & 0x7f7f7f);
    }

    /** A width x height PNG of one RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The same bytes on every call (fixed entry time), so its MD5 stays the one /art.zip.md5 gives. */
    static byte[] articleTemplate() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("index.html");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(TEMPLATE_HTML.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] emptyZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        // A zip needs one entry; this one says what the archive stands in for.
        zip.putNextEntry(new ZipEntry("standin.txt"));
        zip.write("stand-in archive".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
