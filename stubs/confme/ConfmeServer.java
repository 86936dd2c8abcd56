package confme;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the makers' config server (not reachable): serves the two "confme" calls on this
 * machine's loopback. Both take {"data": AES(JSON)}. POST confme/sls/config with sls_type "own"
 * answers {"code":1,"data":AES({access_key_id, access_key_secret, token, current_time,
 * token_expire_time})} with a new token each time; POST confme/sls/error keeps the decrypted
 * report and answers {"code":1}. A body that does not decrypt, or another sls_type, gets
 * {"code":0,"msg":...}. Start: {@code java -cp <classes + org.json> confme.ConfmeServer port
 * aesKey accessKeyId accessKeySecret}.
 */
public class ConfmeServer {
    /** Token lifetime, in seconds. */
    public static final long TOKEN_LIFETIME = 3600;
    private final String aesKey;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final List<String> paths = new ArrayList<>();
    private final List<JSONObject> errorReports = new ArrayList<>();
    private HttpServer server;

    public ConfmeServer(String aesKey, String accessKeyId, String accessKeySecret) {
        this.aesKey = aesKey;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    /** Starts on the loopback address (port 0: any free port) and gives the base URL. */
    public String start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/confme/sls/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The paths of the requests served so far. */
    public synchronized List<String> getPaths() {
        return new ArrayList<>(paths);
    }

    /** The error reports received so far, decrypted. */
    public synchronized List<JSONObject> getErrorReports() {
        return new ArrayList<>(errorReports);
    }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                paths.add(path);
            }
            try {
                JSONObject request = new JSONObject(aes(Cipher.DECRYPT_MODE,
                        new JSONObject(read(exchange.getRequestBody())).getString("data")));
                if (path.endsWith("/error")) {
                    synchronized (this) {
                        errorReports.add(request);
                    }
                    answer.put("code", 1);
                } else if (path.endsWith("/config") && "own".equals(request.optString("sls_type"))) {
                    JSONObject config = new JSONObject();
                    config.put("access_key_id", accessKeyId);
                    config.put("access_key_secret", accessKeySecret);
                    config.put("token", UUID.randomUUID().toString().replace("-", ""));
                    config.put("current_time", System.currentTimeMillis() / 1000);
                    config.put("token_expire_time", TOKEN_LIFETIME);
                    answer.put("code", 1).put("data", aes(Cipher.ENCRYPT_MODE, config.toString()));
                } else {
                    answer.put("code", 0).put("msg", "unknown request");
                }
            } catch (Exception e) {
                answer.put("code", 0).put("msg", "bad data");
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        String url = new ConfmeServer(args[1], args[2], args[3]).start(Integer.parseInt(args[0]));
        System.out.println("config server at " + url);
    }
}
