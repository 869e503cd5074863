import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the shopping-list server that the app reaches over TCP (Connector/HTTPConnector),
 * written from the requests that Connector/JSON builds and the replies that it reads. It listens on
 * 127.0.0.1 port 8100 and answers one request per connection, framed as HTTPConnector frames it:
 * an int length and UTF-8 bytes for the ANDROID_ID, then for the request, then for the reply.
 * Its data lives in memory for as long as the process runs: a user for each ANDROID_ID, that
 * user's lists, each list's items and the catalogue of item names.
 */
public class ShoppingServer implements Runnable {

    public static final int PORT = 8100;
    private static ShoppingServer running;

    private final ServerSocket serverSocket;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Map<Integer, JSONObject>> listsOfUser = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> items = new LinkedHashMap<>();
    private final Set<String> catalogue = new LinkedHashSet<>();
    private int lastId = 0;

    private ShoppingServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Starts the server once for this process; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (running == null) {
            running = new ShoppingServer(new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress()));
            Thread thread = new Thread(running, "ShoppingServer");
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (true) {
            try (Socket socket = serverSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                String androidId = read(in);
                String request = read(in);
                String reply;
                try {
                    reply = answer(androidId, request);
                } catch (JSONException e) {
                    reply = new JSONObject().put("error", e.getMessage()).toString();
                }
                byte[] bytes = reply.getBytes("UTF-8");
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String read(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }

    /** Answers each call of {"request":[{"Command":{...}}]} with one entry of {"result":[...]}. */
    private String answer(String androidId, String request) throws JSONException {
        if (!users.containsKey(androidId)) {
            users.put(androidId, new JSONObject().put("ID", ++lastId).put("Name", androidId));
            listsOfUser.put(androidId, new LinkedHashMap<Integer, JSONObject>());
        }
        Map<Integer, JSONObject> lists = listsOfUser.get(androidId);
        JSONArray calls = new JSONObject(request).getJSONArray("request");
        JSONArray result = new JSONArray();
        for (int i = 0; i < calls.length(); i++) {
            String command = calls.getJSONObject(i).keys().next();
            JSONObject parameters = calls.getJSONObject(i).getJSONObject(command);
            JSONObject answer = new JSONObject();
            JSONObject item = items.get(parameters.optInt("ID"));
            if (item != null && !lists.containsKey(item.getInt("ShoppingList"))) {
                item = null; // another user's item
            }
            final int list = parameters.optInt("ShoppingList");
            switch (command) {
                case "GetUser":
                    answer.put("Users", new JSONArray().put(users.get(androidId)));
                    break;
                case "GetItems":
                    JSONArray names = new JSONArray();
                    for (String name : catalogue) {
                        names.put(new JSONObject().put("Name", name));
                    }
                    answer.put("Items", names);
                    break;
                case "AddNewItem":
                    catalogue.add(parameters.getString("Name"));
                    break;
                case "GetShoppingLists":
                    answer.put("ShoppingLists", new JSONArray(lists.values()));
                    break;
                case "AddNewShoppingList":
                    lists.put(++lastId, new JSONObject().put("ID", lastId).put("Name", parameters.getString("Name")));
                    answer.put("AddNewShoppingListResult", new JSONArray().put(new JSONObject().put("ID", lastId)));
                    break;
                case "DeleteShoppingList":
                    if (lists.remove(list) != null) {
                        items.values().removeIf(each -> each.optInt("ShoppingList") == list);
                    }
                    break;
                case "GetShoppingListItems":
                    JSONArray found = new JSONArray();
                    for (JSONObject each : items.values()) {
                        if (lists.containsKey(list) && each.getInt("ShoppingList") == list) {
                            found.put(each);
                        }
                    }
                    answer.put("ShoppingListItems", found);
                    break;
                case "AddNewShoppingListItem":
                    if (!lists.containsKey(list)) {
                        throw new JSONException("No shopping list " + list);
                    }
                    items.put(++lastId, new JSONObject().put("ID", lastId).put("ShoppingList", list)
                            .put("Item", parameters.getString("Item"))
                            .put("QuantityAndUnit", parameters.getString("QuantityAndUnit")).put("Finished", 0));
                    break;
                case "UpdateShoppingListItem":
                    if (item != null) {
                        item.put("Item", parameters.getString("Name"))
                                .put("QuantityAndUnit", parameters.getString("QuantityAndUnit"))
                                .put("Finished", parameters.getInt("Finished"));
                    }
                    break;
                case "DeleteShoppingListItem":
                    if (item != null) {
                        items.remove(item.getInt("ID"));
                    }
                    break;
                default:
                    throw new JSONException("Unknown request " + command);
            }
            result.put(answer);
        }
        return new JSONObject().put("result", result).toString();
    }
}
