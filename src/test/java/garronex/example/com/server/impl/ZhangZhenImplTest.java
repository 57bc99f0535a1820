/*
 * Checks two ZhangZhen_Impl helpers. sugar_HttpPost is tested against a throwaway local HTTP
 * server that echoes back the form fields it decoded. sugar_inputfile and sugar_outputfile are
 * tested by writing a file under a directory that does not exist yet and reading it back.
 */
package garronex.example.com.server.impl;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import garronex.example.com.AppTestBase;

/** The client's form post and its file helpers. */
public class ZhangZhenImplTest extends AppTestBase {

    @Test
    public void formPostKeepsEachFieldWhole() throws Exception {
        // A server that answers with the fields it parsed from the form body.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler splits the body on & and each pair on its first =, then URL-decodes both
        // halves. A TreeMap sorts the keys, so the echoed text does not depend on the order the
        // client sent them.
        echo.createContext("/", ex -> {
            Map<String, String> fields = new TreeMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] body = fields.toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        echo.start();
        try {
            Map<String, String> params = new LinkedHashMap<>();
            // The value holds &, = and +, which all need percent-encoding in a form body: a raw &
            // or = would split the field, and URLDecoder turns a raw + into a space.
            params.put("title", "党建 & 学习=1+1");
            params.put("id", "7");
            // Port 0 at creation let the system pick a free port, read back here.
            String reply = new ZhangZhen_Impl().sugar_HttpPost("http://127.0.0.1:" + echo.getAddress().getPort() + "/", params);
            // TreeMap's toString orders by key, which is why id comes before title.
            assertEquals("{id=7, title=党建 & 学习=1+1}", reply);
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void writesAFileThatDoesNotExistYet() {
        ZhangZhen_Impl zz = new ZhangZhen_Impl();
        // The new subdirectory does not exist beforehand, so the round trip passes only if the
        // write creates it.
        String path = context().getCacheDir() + "/new/json_home.txt";
        zz.sugar_inputfile("{\"status\":\"200\"}", path);
        assertEquals("{\"status\":\"200\"}", zz.sugar_outputfile(path));
    }
}
