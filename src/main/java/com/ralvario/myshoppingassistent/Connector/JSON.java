/*
 * Builds the request strings for the server and parses the response strings it sends back. Each
 * Create method wraps one named operation object, holding a Version number and the operation's
 * parameters, inside a one-element "request" array and returns it as text. Each Read method walks
 * the response's "result" array and either writes into static fields of Utils or returns a list.
 * JSONException is printed and swallowed everywhere, so callers see null, an unchanged or partly
 * updated Utils field, or a partial list, never an exception.
 */
package com.ralvario.myshoppingassistent.Connector;

import com.ralvario.myshoppingassistent.Classes.ShoppingListItems;
import com.ralvario.myshoppingassistent.Classes.ShoppingLists;
import com.ralvario.myshoppingassistent.Classes.User;
import com.ralvario.myshoppingassistent.Classes.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>JSON</h1>
 * This class defines JSON-data which are send to the HTTP-Server as requested
 * communication.
 * <p>
 */

public class JSON {

	/**
	 * This method creates JSON-data.
	 * 
	 * @return request
	 */

	public static String GetUserCreateJSON() {
		// The outer try only guards the final put into finalRequest, and its failure makes the
		// method return null. Failures of the inner puts are printed and skipped, so the request
		// is still built but lacks those keys.
		try {

			JSONObject parameters = new JSONObject();

			try {
				// Result for this method is {"request":[{"GetUser":{"Version":1}}]}. The Version
				// number is chosen per operation and is not the same for all of them.
				parameters.put("Version", 1);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("GetUser", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method reads GETUSER returning-response from the HTTP-Server.
	 * 
	 * @param input
	 *            - response
	 */

	public static void GetUserReadJSON(String input) {
		try {

			// Expects a top-level "result" array of objects. A missing key or a wrong type throws
			// JSONException, which is printed and ends parsing at that point.
			JSONObject jsonobject = new JSONObject(input);
			JSONArray jsonarray = jsonobject.getJSONArray("result");

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jo_inside = jsonarray.getJSONObject(i);

				JSONArray users = jo_inside.getJSONArray("Users");

				for (int u = 0; u < users.length(); u++) {

					JSONObject user = users.getJSONObject(u);

					// A fresh User is made for each entry, so with several users only the last one
					// remains in Utils.user. An empty Users array leaves the previous Utils.user
					// untouched.
					Utils.user = new User();

					Utils.user.setID(user.getInt("ID"));
					Utils.user.setName(user.getString("Name"));
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @return request
	 */

	public static String GetItemsCreateJSON() {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 1);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				// Same envelope as GetUserCreateJSON, with the operation key GetItems and Version
				// 1.
				request.put("GetItems", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method reads GETITEMS returning-response from the HTTP-Server.
	 * 
	 * @param input
	 *            - response
	 */

	public static void GetItemsReadJSON(String input) {
		try {

			JSONObject jsonobject = new JSONObject(input);
			JSONArray jsonarray = jsonobject.getJSONArray("result");

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jo_inside = jsonarray.getJSONObject(i);

				JSONArray items = jo_inside.getJSONArray("Items");

				// Utils.items is replaced once per result element. Items of earlier elements are
				// dropped and only the last element's list survives. If "result" is empty, the old
				// list is kept.
				Utils.items = new ArrayList<String>();

				for (int u = 0; u < items.length(); u++) {

					JSONObject item = items.getJSONObject(u);

					// Only the Name of each item is kept. An error partway through leaves
					// Utils.items partly filled.
					Utils.items.add(item.getString("Name"));
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param shoppingList
	 *            - parameter
	 * @return request
	 */

	public static String GetShoppingListItemsCreateJSON(int shoppingList) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				// This operation is sent with Version 3 and the list ID under the key
				// ShoppingList.
				parameters.put("Version", 3);
				parameters.put("ShoppingList", shoppingList);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("GetShoppingListItems", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method reads GETSHOPPINGLISTITEMS returning-response from the
	 * HTTP-Server.
	 * 
	 * @param input
	 *            - response
	 * @return shoppingListItems
	 */

	public static List<ShoppingListItems> GetShoppingListItemsReadJSON(
			String input) {

		// The list is created before parsing, so the method never returns null. On a parse error
		// it returns the entries read so far, or an empty list if nothing could be read.
		List<ShoppingListItems> shoppingListItems = new ArrayList<ShoppingListItems>();

		try {

			JSONObject jsonobject = new JSONObject(input);
			JSONArray jsonarray = jsonobject.getJSONArray("result");

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jo_inside = jsonarray.getJSONObject(i);

				JSONArray items = jo_inside.getJSONArray("ShoppingListItems");

				// Unlike GetItemsReadJSON and GetShoppingListsReadJSON, this method appends
				// entries from every result element to one list.
				for (int u = 0; u < items.length(); u++) {

					JSONObject item = items.getJSONObject(u);

					ShoppingListItems shoppingListItem = new ShoppingListItems();

					shoppingListItem.setID(item.getInt("ID"));
					shoppingListItem.setShoppingList(item
							.getInt("ShoppingList"));
					shoppingListItem.setItem(item.getString("Item"));
					shoppingListItem.setQuantityAndUnit(item
							.getString("QuantityAndUnit"));
					// Finished is read as an int. UpdateShoppingListItemCreateJSON writes the flag
					// the same way, as 1 for true and 0 for false.
					shoppingListItem.setFinished(item.getInt("Finished"));

					shoppingListItems.add(shoppingListItem);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return shoppingListItems;
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @return request
	 */

	public static String GetShoppingListsCreateJSON() {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 1);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				// Same envelope with the operation key GetShoppingLists and Version 1.
				request.put("GetShoppingLists", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method reads GETSHOPPINGLISTS returning-response from the
	 * HTTP-Server.
	 * 
	 * @param input
	 *            - response
	 */

	public static void GetShoppingListsReadJSON(String input) {
		try {

			JSONObject jsonobject = new JSONObject(input);
			JSONArray jsonarray = jsonobject.getJSONArray("result");

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jo_inside = jsonarray.getJSONObject(i);

				JSONArray shoppinglists = jo_inside
						.getJSONArray("ShoppingLists");

				// Same reset-per-element rule as in GetItemsReadJSON: Utils.shoppingLists ends up
				// holding only the last result element's lists. A failure midway leaves it partly
				// filled.
				Utils.shoppingLists = new ArrayList<ShoppingLists>();

				for (int u = 0; u < shoppinglists.length(); u++) {

					JSONObject shoppinglist = shoppinglists.getJSONObject(u);

					ShoppingLists shopplist = new ShoppingLists();
					shopplist.setID(shoppinglist.getInt("ID"));
					shopplist.setName(shoppinglist.getString("Name"));

					Utils.shoppingLists.add(shopplist);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param shoppingListID
	 *            - parameter
	 * @return request
	 */

	public static String DeleteShoppingListCreateJSON(int shoppingListID) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 1);
				// The list to delete is sent by its ID under the key ShoppingList, while
				// DeleteShoppingListItemCreateJSON sends its ID under the key ID.
				parameters.put("ShoppingList", shoppingListID);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("DeleteShoppingList", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param id
	 * @return request
	 */

	public static String DeleteShoppingListItemCreateJSON(int id) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 1);
				parameters.put("ID", id);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("DeleteShoppingListItem", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param name
	 *            - parameter
	 * @return request
	 */

	public static String InsertShoppingListCreateJSON(String name) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 1);
				// name is put as given. With org.json, a null value removes the key, so the
				// request would carry only Version.
				parameters.put("Name", name);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("AddNewShoppingList", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method reads INSERTSHOPPINGLISTS returning-response from the
	 * HTTP-Server.
	 * 
	 * @param input
	 *            - response
	 */

	public static void InsertShoppingListsReadJSON(String input) {
		try {

			JSONObject jsonobject = new JSONObject(input);
			JSONArray jsonarray = jsonobject.getJSONArray("result");

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jo_inside = jsonarray.getJSONObject(i);

				JSONArray shoppinglists = jo_inside
						.getJSONArray("AddNewShoppingListResult");

				for (int u = 0; u < shoppinglists.length(); u++) {

					JSONObject shoppinglist = shoppinglists.getJSONObject(u);

					// Each entry overwrites Utils.selectedList, so the ID of the last entry in the
					// last result element wins. With no entries, the previous selection stays.
					Utils.selectedList = shoppinglist.getInt("ID");
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param name
	 *            - parameter
	 * @return request
	 */

	public static String InsertItemCreateJSON(String name) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 1);
				parameters.put("Name", name);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("AddNewItem", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param shoppingList
	 * @param item
	 * @param quantityAndUnit
	 * @return request
	 */

	public static String InsertShoppingListItemCreateJSON(int shoppingList,
			String item, String quantityAndUnit) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				// The request carries Version 2, the list ID, the item name and the quantity text.
				// For example, (4, "Milk", "2 l") gives
				// {"request":[{"AddNewShoppingListItem":{"Version":2,"ShoppingList":4,"Item":"Milk","QuantityAndUnit":"2
				// l"}}]}, key order aside.
				parameters.put("Version", 2);
				parameters.put("ShoppingList", shoppingList);
				parameters.put("Item", item);
				parameters.put("QuantityAndUnit", quantityAndUnit);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("AddNewShoppingListItem", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * This method creates JSON-data.
	 * 
	 * @param ID
	 * @param item
	 * @param quantityAndUnit
	 * @param finished
	 * @return request
	 */

	public static String UpdateShoppingListItemCreateJSON(int ID, String item,
			String quantityAndUnit, boolean finished) {
		try {

			JSONObject parameters = new JSONObject();

			try {
				parameters.put("Version", 3);
				parameters.put("ID", ID);
				// The item text goes under the key Name here, whereas
				// InsertShoppingListItemCreateJSON sends it under Item.
				parameters.put("Name", item);
				parameters.put("QuantityAndUnit", quantityAndUnit);
				// The boolean is sent as 1 or 0, matching how GetShoppingListItemsReadJSON reads
				// Finished back as an int.
				if (finished)
					parameters.put("Finished", 1);
				else
					parameters.put("Finished", 0);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONObject request = new JSONObject();

			try {
				request.put("UpdateShoppingListItem", parameters);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray results = new JSONArray();
			results.put(request);

			JSONObject finalRequest = new JSONObject();
			finalRequest.put("request", results);

			return finalRequest.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
