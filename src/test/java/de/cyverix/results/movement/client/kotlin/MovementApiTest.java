/*
 * Plain JUnit tests of the MovementApi client against a JDK HttpServer on a free loopback port.
 * The handler records the request's method, path, x-api-key header and body into fields, then
 * answers with the status the test set, without a body. Before each test the shared ApiClient key
 * map gets the key, and afterwards it is cleared so the key does not carry into other tests. One
 * test checks the JSON a POST sends; the other checks that 4xx answers throw ClientException and
 * 5xx answers throw ServerException, each carrying its code.
 */
package de.cyverix.results.movement.client.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import de.cyverix.results.movement.client.kotlin.apis.MovementApi;
import de.cyverix.results.movement.client.kotlin.infrastructure.ApiClient;
import de.cyverix.results.movement.client.kotlin.infrastructure.ClientException;
import de.cyverix.results.movement.client.kotlin.infrastructure.ServerException;
import de.cyverix.results.movement.client.kotlin.models.Device;
import de.cyverix.results.movement.client.kotlin.models.GeoPoint;
import de.cyverix.results.movement.client.kotlin.models.Movement;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MovementApiTest {

    private HttpServer server;
    private int status;
    private String method, path, apiKey, body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        ApiClient.getApiKey().put("x-api-key", "movement-key");
    }

    @After
    public void stopServer() {
        ApiClient.getApiKey().clear();
        server.stop(0);
    }

    private MovementApi api() {
        // The /v1 base path is why the request arrives at /v1/movement.
        return new MovementApi("http://127.0.0.1:" + server.getAddress().getPort() + "/v1");
    }

    private static List<Movement> movements() {
        GeoPoint point = new GeoPoint("2024-05-01T08:00:00.000Z", new BigDecimal("48.1"), new BigDecimal("11.5"), null, null, null);
        Device device = new Device("vendor", "model", new BigDecimal(80), "WIFI", null, "Android");
        // The fourth argument is what arrives as fileId in the JSON, and the device's last
        // argument arrives as its name.
        return Collections.singletonList(new Movement("m1", "p1", "pe1", "2024-05-01T07:59:00.000Z", null, null, null,
                Collections.singletonList(point), null, null, device));
    }

    @Test
    public void postedMovementsArriveAsJsonWithTheKeyHeader() {
        status = 201;
        api().movementPost(movements());

        assertEquals("POST", method);
        assertEquals("/v1/movement", path);
        assertEquals("movement-key", apiKey);
        JsonArray sent = JsonParser.parseString(body).getAsJsonArray();
        assertEquals(1, sent.size());
        JsonObject movement = sent.get(0).getAsJsonObject();
        assertEquals("p1", movement.get("idParticipant").getAsString());
        assertEquals("2024-05-01T07:59:00.000Z", movement.get("fileId").getAsString());
        // The BigDecimal 48.1 is sent as a JSON number and compared here with no tolerance.
        assertEquals(48.1, movement.getAsJsonArray("geoPoints").get(0).getAsJsonObject().get("lat").getAsDouble(), 0);
        assertEquals("Android", movement.getAsJsonObject("device").get("name").getAsString());
    }

    @Test
    public void errorAnswersThrowWithTheirStatusCode() {
        for (int code : new int[] {400, 403, 404}) {
            status = code;
            try {
                api().movementPost(movements());
                // fail throws an AssertionError, which the catch for ClientException does not
                // catch, so a missing exception fails the test.
                fail("no ClientException for " + code);
            } catch (ClientException e) {
                assertEquals(code, e.getStatusCode());
            }
        }
        for (int code : new int[] {500, 503}) {
            status = code;
            try {
                api().movementPost(movements());
                fail("no ServerException for " + code);
            } catch (ServerException e) {
                assertEquals(code, e.getStatusCode());
            }
        }
    }
}
