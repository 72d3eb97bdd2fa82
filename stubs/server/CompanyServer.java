// Stands in for the company's delivery server, which can't be had: a plain JDK HTTP server answering the calls
// the app makes (POST api/CommonAPI with a CallType, api/DeliveryFromSave, api/Service with a ProcedureName),
// from riders, orders, packet statuses and reasons seeded from seed.txt beside this file. State is in memory.
// Run from the repo root: java stubs/server/CompanyServer.java [port] [seedFile]   (default port 8085)
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompanyServer {
    static final String DELIVERED = "DELIVERED";
    static final double SPEED_KMH = 20.0;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    static final class Rider {
        String id, name, password;
        boolean loggedIn;
        final List<String> locations = new ArrayList<>();
    }

    static final class Order {
        String awbNo, rider, name, address, mobile, pinCode, runsheetNo, runsheetDate, latitude, longitude,
                invoiceValue, paymentMode, otp, note, eta = "";
        Map<String, String> outcome;
        final List<String> messages = new ArrayList<>();
    }

    private String accessKey = "";
    private String branchAddress = "";
    private final Map<String, Rider> riders = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String[]> statuses = new ArrayList<>();
    private final List<String[]> reasons = new ArrayList<>();
    private final List<Map<String, String>> receipts = new ArrayList<>();
    private final Map<String, String> deviceRider = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public CompanyServer(Path seedFile) throws IOException {
        int n = 0;
        for (String line : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            int want = f[0].equals("order") ? 15 : f[0].equals("rider") ? 4 : f[0].equals("status") || f[0].equals("reason") ? 3 : 2;
            if (f.length != want) {
                throw new IOException(seedFile + ":" + n + ": expected " + want + " fields for '" + f[0] + "'");
            }
            switch (f[0]) {
                case "key": accessKey = f[1]; break;
                case "branch": branchAddress = f[1]; break;
                case "rider": {
                    Rider r = new Rider();
                    r.id = f[1]; r.name = f[2]; r.password = f[3];
                    riders.put(r.id, r);
                    break;
                }
                case "status": statuses.add(new String[]{f[1], f[2]}); break;
                case "reason": reasons.add(new String[]{f[1], f[2]}); break;
                case "order": {
                    Order o = new Order();
                    o.awbNo = f[1]; o.rider = f[2]; o.name = f[3]; o.address = f[4]; o.mobile = f[5]; o.pinCode = f[6];
                    o.runsheetNo = f[7]; o.runsheetDate = f[8]; o.latitude = f[9]; o.longitude = f[10];
                    o.invoiceValue = f[11]; o.paymentMode = f[12]; o.otp = f[13]; o.note = f[14];
                    if (!riders.containsKey(o.rider)) {
                        throw new IOException(seedFile + ":" + n + ": unknown rider " + o.rider);
                    }
                    orders.put(o.awbNo, o);
                    break;
                }
                default: throw new IOException(seedFile + ":" + n + ": unknown record '" + f[0] + "'");
            }
        }
        if (accessKey.isEmpty() || statuses.isEmpty() || !statuses.get(0)[1].equals(DELIVERED)) {
            throw new IOException(seedFile + ": needs a key line and the statuses, " + DELIVERED + " first");
        }
    }

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port it got. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "CompanyServer");
            t.setDaemon(true);
            return t;
        });
        for (String path : new String[]{"/api/CommonAPI", "/api/DeliveryFromSave", "/api/Service"}) {
            http.createContext(path, ex -> handle(ex, path));
        }
        http.setExecutor(pool);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    // ---- state, for tests ----

    /** A field of the outcome recorded for the order (Delivery_Status, Rto_Reason, RCName, PodImage, ...); null when none. */
    public synchronized String outcome(String awbNo, String field) {
        Order o = orders.get(awbNo);
        return o == null || o.outcome == null ? null : o.outcome.get(field);
    }

    public synchronized boolean loggedIn(String userId) {
        Rider r = riders.get(userId);
        return r != null && r.loggedIn;
    }

    /** The rider's recorded locations, oldest first, each "latitude,longitude". */
    public synchronized List<String> locations(String userId) {
        Rider r = riders.get(userId);
        return r == null ? new ArrayList<>() : new ArrayList<>(r.locations);
    }

    /** The messages sent for the order, each "phone: text". */
    public synchronized List<String> messages(String awbNo) {
        Order o = orders.get(awbNo);
        return o == null ? new ArrayList<>() : new ArrayList<>(o.messages);
    }

    /** A field of the stored receipt (@InvoiceAmount, @DriverCode, @PaymentMode, @RecieptPhoto, ...); null when none. */
    public synchronized String receipt(String invoiceNo, String field) {
        for (Map<String, String> rc : receipts) {
            if (rc.get("@InvoiceNo").equals(invoiceNo)) {
                return rc.get(field);
            }
        }
        return null;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex, String path) throws IOException {
        int code = 200;
        String body;
        try {
            if (!ex.getRequestURI().getPath().equals(path)) {
                code = 404;
                body = "{\"Error\":\"Not found\"}";
            } else if (!ex.getRequestMethod().equals("POST")) {
                code = 405;
                body = "{\"Error\":\"POST only\"}";
            } else {
                Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    if (path.endsWith("CommonAPI")) {
                        body = "{\"Table\":" + json(commonApi(p)) + "}";
                    } else if (path.endsWith("DeliveryFromSave")) {
                        body = "{\"Table\":" + json(deliveryFromSave(p)) + "}";
                    } else {
                        body = json(service(p));
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            body = "{\"Error\":" + quote(String.valueOf(e)) + "}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---- CommonAPI and DeliveryFromSave: {"Table":[rows]} ----

    private List<Map<String, Object>> commonApi(Map<String, String> p) {
        if (!accessKey.equals(p.get("AccessKey"))) {
            return one(refused("Invalid AccessKey"));
        }
        String type = get(p, "CallType");
        Rider r = riders.get(get(p, "UserID"));
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (type) {
            case "Login":
                return one(login(p, r));
            case "GetLoginLogoutStatus":
                return one(r != null && r.loggedIn ? row("Status", 1, "Msg", "Login") : row("Status", 0, "Msg", "Logout"));
            case "LogOut":
                if (r == null) {
                    return one(row("Status", 0, "Msg", "Invalid UserID"));
                }
                // Closing a session that is already closed succeeds too: the app sends LogOut after
                // GetLoginLogoutStatus reported the session over, and expects Status 1 to leave.
                String msg = r.loggedIn ? "Logout Successfully" : "Already Logged Out";
                r.loggedIn = false;
                deviceRider.values().removeIf(r.id::equals);
                return one(row("Status", 1, "Msg", msg));
            case "GetReason":
                for (String[] s : reasons) {
                    rows.add(row("ReasonCode", s[0], "Reason", s[1]));
                }
                return rows;
            case "GetPacketStatus":
                for (String[] s : statuses) {
                    rows.add(row("PacketStatusCode", s[0], "PacketStatus", s[1]));
                }
                return rows;
            case "PendingList":
            case "DeliveredList":
            case "UnDeliveredList":
                if (r == null) {
                    return one(refused("Invalid UserID"));
                }
                for (Order o : orders.values()) {
                    if (!o.rider.equals(r.id)) {
                        continue;
                    }
                    if (type.equals("PendingList") && o.outcome == null) {
                        rows.add(row("Name", o.name, "AwbNo", o.awbNo, "Address", o.address, "RunsheetNo", o.runsheetNo,
                                "RunSheetDate", o.runsheetDate, "MobileNo", o.mobile, "PinCode", o.pinCode,
                                "Latitude", o.latitude, "Longitude", o.longitude, "ETA", o.eta, "DeliveryNote", o.note,
                                "IsPopup", "0"));
                    } else if (o.outcome != null && !type.equals("PendingList")
                            && type.equals("DeliveredList") == DELIVERED.equals(o.outcome.get("Delivery_Status"))) {
                        rows.add(row("AwbNo", o.awbNo, "ClientName", o.name, "Address", o.address, "MobileNumber", o.mobile,
                                "RunSheetDate", o.runsheetDate, "RunSheetNo", o.runsheetNo,
                                "PacketStatus", o.outcome.get("Delivery_Status"), "ECode", o.rider));
                    }
                }
                return rows;
            case "Start": {
                if (r == null) {
                    return one(row("Status", 0, "Msg", "Invalid UserID"));
                }
                double[] at = coords(get(p, "Latitude"), get(p, "Longitude"));
                if (at == null) {
                    return one(row("Status", 0, "Msg", "Invalid Latitude/Longitude"));
                }
                int n = 0;
                LocalTime now = LocalTime.now();
                for (Order o : orders.values()) {
                    double[] to = coords(o.latitude, o.longitude);
                    if (o.rider.equals(r.id) && o.outcome == null && to != null) {
                        double km = distanceKm(at[0], at[1], to[0], to[1]);
                        o.eta = now.plusMinutes(Math.round(km / SPEED_KMH * 60)).format(TIME);
                        n++;
                    }
                }
                return one(row("Status", 1, "Msg", "Duty Started: ETA worked out for " + n + " order(s)"));
            }
            case "SaveCurrentLocation":
                if (r == null) {
                    return one(row("Status", 0, "Msg", "Invalid UserID"));
                }
                return one(recordLocation(r, get(p, "Latitude"), get(p, "Longitude"))
                        ? row("Status", 1, "Msg", "Saved") : row("Status", 0, "Msg", "Invalid Latitude/Longitude"));
            case "SendSMS": {
                Order o = orders.get(get(p, "CommonID1"));
                String text = get(p, "CommonID3");
                if (o == null) {
                    return one(row("Status", 0, "Msg", "Invalid AwbNo"));
                } else if (r == null || !o.rider.equals(r.id)) {
                    return one(row("Status", 0, "Msg", "Order not assigned to this user"));
                } else if (text.isEmpty()) {
                    return one(row("Status", 0, "Msg", "Message is empty"));
                }
                String phone = get(p, "CommonID2").isEmpty() ? o.mobile : get(p, "CommonID2");
                o.messages.add(phone + ": " + text);
                return one(row("Status", 1, "Msg", "Success"));
            }
            default:
                return one(refused("Unknown CallType: " + type));
        }
    }

    private Map<String, Object> login(Map<String, String> p, Rider r) {
        if (r == null) {
            return row("Status", 0, "Msg", "Invalid UserID");
        }
        if (!r.password.equals(get(p, "Password"))) {
            return row("Status", 0, "Msg", "Invalid Password");
        }
        r.loggedIn = true;
        String device = get(p, "IMEINO");
        deviceRider.put(device, r.id);
        return row("Status", 1, "Msg", "Login", "UserID", r.id, "UserName", r.name, "IMEINo", device,
                "ServerCurrentDate", LocalDate.now().format(DATE), "UserPass", r.password,
                "ForcefullyclosePopup", 0, "IsPopup", "0");
    }

    private List<Map<String, Object>> deliveryFromSave(Map<String, String> p) {
        if (!accessKey.equals(p.get("AccessKey"))) {
            return one(refused("Invalid AccessKey"));
        }
        Order o = orders.get(get(p, "AwbNo"));
        if (o == null) {
            return one(row("Status", 0, "Msg", "Invalid AwbNo"));
        }
        if (!o.rider.equals(get(p, "UserID"))) {
            return one(row("Status", 0, "Msg", "Order not assigned to this user"));
        }
        String status = null;
        for (String[] s : statuses) {
            if (s[1].equalsIgnoreCase(get(p, "Delivery_Status"))) {
                status = s[1];
            }
        }
        if (status == null) {
            return one(row("Status", 0, "Msg", "Invalid Delivery_Status"));
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : new String[]{"Rto_Reason", "RCName", "PodRemarks", "Latitude", "Longitude", "PodImage",
                "Signature", "StatusDate", "StatusTime"}) {
            out.put(k, get(p, k));
        }
        out.put("Delivery_Status", status);
        out.put("ServerDate", LocalDate.now().format(DATE));
        o.outcome = out;
        return one(row("Status", 1, "Msg", "UPD"));
    }

    // ---- Service: stored procedures, a JSON array ----

    private List<Map<String, Object>> service(Map<String, String> p) {
        if (!accessKey.equals(p.get("AccessKey"))) {
            return one(row("Error", "Invalid AccessKey", "Status", false, "Res", "Invalid AccessKey",
                    "Result", "Invalid AccessKey"));
        }
        String proc = get(p, "ProcedureName");
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (proc) {
            case "SP_Android_LocationTracker": {
                Rider r = riders.get(get(p, "@ECode"));
                if (r == null) {
                    return one(row("Status", false, "Res", "Invalid ECode"));
                }
                return one(recordLocation(r, get(p, "@Latitude"), get(p, "@Longitude"))
                        ? row("Status", true, "Res", "Saved") : row("Status", false, "Res", "Invalid Latitude/Longitude"));
            }
            case "SP_Android_InvoiceEntry": {
                for (String k : new String[]{"@InvoiceNo", "@InvoiceAmount", "@DriverCode", "@PaymentMode", "@RecieptPhoto"}) {
                    if (get(p, k).isEmpty()) {
                        return one(row("Status", false, "Res", k.substring(1) + " is missing"));
                    }
                }
                if (!riders.containsKey(get(p, "@DriverCode"))) {
                    return one(row("Status", false, "Res", "Invalid DriverCode"));
                }
                try {
                    Double.parseDouble(get(p, "@InvoiceAmount"));
                } catch (NumberFormatException e) {
                    return one(row("Status", false, "Res", "Invalid InvoiceAmount"));
                }
                if (receipt(get(p, "@InvoiceNo"), "@InvoiceNo") != null) {
                    return one(row("Status", false, "Res", "Already Saved"));
                }
                Map<String, String> rc = new LinkedHashMap<>();
                for (String k : new String[]{"@InvoiceNo", "@InvoiceAmount", "@DriverCode", "@Latitude", "@Longitude",
                        "@PaymentMode", "@RecieptPhoto"}) {
                    rc.put(k, get(p, k));
                }
                receipts.add(rc);
                return one(row("Status", true, "Res", "Saved"));
            }
            case "SP_Android_GetInvoicePacketsOnIEMI": {
                String rider = deviceRider.get(get(p, "@IEMINo"));
                for (Map<String, String> rc : receipts) {
                    if (rc.get("@DriverCode").equals(rider)) {
                        rows.add(row("AwbNo", rc.get("@InvoiceNo"), "Invoice_Value", rc.get("@InvoiceAmount"),
                                "PaymentMode", rc.get("@PaymentMode"), "RecieptPhoto", rc.get("@RecieptPhoto")));
                    }
                }
                return rows.isEmpty() ? one(row("Error", "No Record Found")) : rows;
            }
            case "SP_Android_GetUpdatedPackets": {
                String rider = deviceRider.get(get(p, "@IEMINo"));
                for (Order o : orders.values()) {
                    if (o.rider.equals(rider) && o.outcome != null) {
                        rows.add(row("AwbNo", o.awbNo, "Consignee", o.name, "Invoice_Value", o.invoiceValue,
                                "PaymentMode", o.paymentMode, "Address", o.address, "Phone", o.mobile, "IsDownonPDA", "1",
                                "RunsheetDate", o.runsheetDate, "ServerDate", o.outcome.get("ServerDate"),
                                "RunSheet", o.runsheetNo, "BranchAddress", branchAddress,
                                "DeliveryStatus", o.outcome.get("Delivery_Status"), "ECode", o.rider, "OTPNo", o.otp));
                    }
                }
                return rows.isEmpty() ? one(row("Error", "No Record Found")) : rows;
            }
            case "Sp_AndroidCheckOTP": {
                Order o = orders.get(get(p, "@AwbNo"));
                String result;
                if (o == null) {
                    result = "Invalid AwbNo";
                } else if (!get(p, "@DeliveryBoy").isEmpty() && !o.rider.equals(get(p, "@DeliveryBoy"))) {
                    result = "Order not assigned to this user";
                } else if (!get(p, "@RunsheetNo").isEmpty() && !o.runsheetNo.equals(get(p, "@RunsheetNo"))) {
                    result = "Invalid RunsheetNo";
                } else if (!o.otp.equals(get(p, "@OTPNO"))) {
                    result = "Invalid OTP";
                } else {
                    return one(row("Status", "1", "Result", "Success"));
                }
                return one(row("Status", "0", "Result", result));
            }
            default:
                return one(row("Error", "Unknown procedure: " + proc));
        }
    }

    // ---- helpers ----

    private static boolean recordLocation(Rider r, String lat, String lng) {
        double[] at = coords(lat, lng);
        if (at == null) {
            return false;
        }
        r.locations.add(at[0] + "," + at[1]);
        return true;
    }

    private static double[] coords(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat), b = Double.parseDouble(lng);
            return Math.abs(a) <= 90 && Math.abs(b) <= 180 ? new double[]{a, b} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance (haversine). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String get(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A refusal row: the Error marker, plus Status and Msg so that callers reading those show why. */
    private static Map<String, Object> refused(String why) {
        return row("Error", why, "Status", 0, "Msg", why);
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Map<String, Object>> one(Map<String, Object> row) {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(row);
        return l;
    }

    static String json(List<Map<String, Object>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, Object> m : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, Object> e : m.entrySet()) {
                sb.append(first ? "" : ",").append(quote(e.getKey())).append(':');
                Object v = e.getValue();
                sb.append(v instanceof Number || v instanceof Boolean ? String.valueOf(v) : quote(String.valueOf(v)));
                first = false;
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** The seed beside this source file when launched as `java path/to/CompanyServer.java`, else stubs/server/seed.txt. */
    static Path defaultSeed() {
        for (String token : System.getProperty("sun.java.command", "").split(" ")) {
            if (token.endsWith("CompanyServer.java")) {
                return Paths.get(token).toAbsolutePath().resolveSibling("seed.txt");
            }
        }
        return Paths.get("stubs", "server", "seed.txt");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        CompanyServer server = new CompanyServer(seed);
        int bound = server.start(port);
        System.out.println("CompanyServer (company server stand-in) on http://127.0.0.1:" + bound + "/ seeded from " + seed);
    }
}
