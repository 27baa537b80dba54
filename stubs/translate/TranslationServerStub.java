/*
 * handle routes each request under the folder path. A POST to the upload name goes through
 * storeUpload. languages.json is rebuilt from the folder listing on every request. Any other name
 * without a slash is read straight from the folder. The exchange is closed in every case.
 */
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the translation server that the translator tool names by a fixed address
 * (translate.TranslationServer; the system property "translate.server" points the app here).
 * It serves a data folder on 127.0.0.1 under /wp-content/uploads/translate/:
 * languages.json (one language per zip of the folder, english.zip aside), each zip, and
 * translation_upload.php, which stores the uploaded file (multipart POST) in uploads/ and
 * answers "[OK]".
 * Start: java -cp target/classes translate.TranslationServerStub PORT FOLDER [STRINGS.xml ...]
 * (the strings files given are packed into FOLDER/english.zip first).
 */
public final class TranslationServerStub {

    public static final String ENGLISH_ZIP = "english.zip";
    private static final String FOLDER = "/wp-content/uploads/translate/";

    private final HttpServer server;
    private final File folder;

    public TranslationServerStub(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(FOLDER, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Where the uploads are stored. */
    public File getUploadFolder() {
        return new File(folder, "uploads");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FOLDER.length());
        try {
            if ("POST".equals(exchange.getRequestMethod()) && name.equals("translation_upload.php")) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                String stored = storeUpload(contentType, readAll(exchange.getRequestBody()));
                if (stored == null) {
                    answer(exchange, 400, "[ERROR] no file".getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, ("[OK] " + stored).getBytes(StandardCharsets.UTF_8));
                }
            } else if (name.equals("languages.json")) {
                answer(exchange, 200, languageList().getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(folder, name);
                if (name.contains("/") || !file.isFile()) {
                    answer(exchange, 404, ("[ERROR] not found: " + name).getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** A JSON array with one {"name", "zip"} per zip of the folder, named after the zip. */
    private String languageList() {
        // folder.list returns null when the folder is missing, and that case gives the empty array
        // [].
        String[] zips = folder.list((dir, n) -> n.endsWith(".zip") && !n.equals(ENGLISH_ZIP));
        if (zips == null) zips = new String[0];
        Arrays.sort(zips);
        StringBuilder json = new StringBuilder("[");
        for (String zip : zips) {
            if (json.length() > 1) json.append(',');
            json.append("{\"name\":").append(quote(zip.substring(0, zip.length() - 4)))
                    .append(",\"zip\":").append(quote(zip)).append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Stores the file part of a multipart body; returns its name, or null without one. */
    private String storeUpload(String contentType, byte[] body) throws IOException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        String delimiter = "--" + contentType.substring(b + "boundary=".length()).trim();
        // ISO-8859-1 maps each byte to one char and back, so the file bytes survive.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mail = null;
        String stored = null;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = text.substring(headersStart, headersEnd);
            String content = text.substring(headersEnd + 4, next);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                // Only the last path element of the sent filename is kept, so the file lands
                // directly in uploads/, and a later upload with the same name overwrites it.
                String fileName = new File(headers.substring(f + 10, headers.indexOf('"', f + 10))).getName();
                File uploads = getUploadFolder();
                uploads.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(uploads, fileName))) {
                    out.write(content.getBytes(StandardCharsets.ISO_8859_1));
                }
                stored = fileName;
            } else if (headers.contains("name=\"mail\"")) {
                mail = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            // Skipping the CRLF makes the next search start at this part's closing delimiter.
            start = next + 2;
        }
        if (stored != null) System.out.println("Translation " + stored + " received from " + mail);
        return stored;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Packs [files] as "NAME.txt" entries (strings.xml becomes strings.xml.txt) into [zip]. */
    public static void packStrings(File zip, File... files) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName() + ".txt"));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        folder.mkdirs();
        if (args.length > 2) {
            File[] strings = new File[args.length - 2];
            for (int i = 2; i < args.length; i++) strings[i - 2] = new File(args[i]);
            packStrings(new File(folder, ENGLISH_ZIP), strings);
        }
        TranslationServerStub stub = new TranslationServerStub(Integer.parseInt(args[0]), folder);
        System.out.println("Translation server stand-in on http://127.0.0.1:" + stub.getPort() + FOLDER + " serving " + folder);
    }
}
