/*
 * Turns JSON reply strings from the server into the app's bean objects and a few single values,
 * plus one method that writes meal beans to JSON and a matching one that reads them back. Most
 * parsers expect an envelope with a numeric return_code and a data member, go on only when
 * return_code is 0, and copy each field only when it is present and not JSON null, so unset bean
 * fields keep their defaults. All methods are static and share no state. Each catches
 * JSONException and returns an empty string, an empty or partly filled list, a bare bean, or null,
 * depending on the method. Callers therefore cannot tell a failed parse from an empty reply by the
 * return value alone.
 */
package com.sellatec.smartorder.utils;

import android.util.Log;

import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.CityBean;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.DeskCategoryBean;
import com.sellatec.smartorder.bean.Extm_InfoBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.OrderDetailInfoBean;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.bean.OrderMealInfoBean;
import com.sellatec.smartorder.bean.ProvinceBean;
import com.sellatec.smartorder.bean.ReserveInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.bean.UserInfoBean;
import com.sellatec.smartorder.bean.VipUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so every call parses its input string from scratch and no
 * call depends on an earlier one.
 */
public class ConvertStringJson {

    /**
     * Reads the top-level return_code as text whatever its JSON type, because getString coerces,
     * so a numeric 0 comes back as "0". Returns the empty string when the key is missing or the
     * input does not parse. Unlike the list parsers, it never looks at data.
     */
    public static String getJSONCode(String result) {
        String return_code_key = "return_code";
        try {
            // The constructor throws JSONException for text that is not a JSON object, including a
            // top-level array, and the catch turns that into the empty-string result.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(return_code_key)) {
                return jsonObject.getString(return_code_key);
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Looks up keyString inside the top-level data object and returns it as text, coercing numbers
     * and booleans; a nested object or array comes back as its JSON text. return_code is not
     * consulted, so an error reply that still carries data yields a value too.
     */
    public static String getJSONByKey(String result, String keyString) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // has is true even when data is JSON null or an array. getJSONObject then throws, and
            // the method returns the empty string, the same result as for a missing key.
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has(keyString)) {
                    return dataObject.getString(keyString);
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Expects data to be an array and copies each element as text, so ["a", 2] gives {"a", "2"}.
     * Returns null, not an empty array, when the input does not parse, has no data, or data is not
     * an array. An empty data array gives a zero-length array. return_code is not checked.
     */
    public static String[] getRemarkStrings(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONArray data = jsonObject.getJSONArray("data");
                if (data != null) {
                    String[] s = new String[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        s[i] = data.getString(i);
                    }
                    return s;
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Companion to getJSONCode for the top-level return_message. A missing key or unparsable input
     * gives the empty string, so a caller that shows it should expect blank text rather than null.
     */
    public static String getResultMessage(String result) {
        String return_message_key = "return_message";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(return_message_key)) {
                return jsonObject.getString(return_message_key);
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Returns data.order_sn only for a success reply. return_code must read as integer 0, data
     * must be an object, and order_sn must be present and not JSON null. Every other case gives
     * the empty string, including a non-numeric return_code that makes getInt throw.
     */
    public static String getOrder_sn(String result) {
        String return_code_key = "return_code";
        String return_data_key = "data";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(return_code_key)) {
                // getInt also accepts a numeric string, so "0" passes here. A code of 1 fails the
                // comparison, and "error" fails by throwing.
                if (jsonObject.getInt(return_code_key) == 0) {
                    if (jsonObject.has(return_data_key)) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject(return_data_key);
                        if (!jsonObjectData.isNull("order_sn")) {
                            return jsonObjectData.getString("order_sn");
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Applies the same success checks as getOrder_sn but returns data.id. An id sent as a JSON
     * integer comes back as its decimal text, for example 12 as "12".
     */
    public static String getTableId(String result) {
        String return_code_key = "return_code";
        String return_data_key = "data";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(return_code_key)) {
                if (jsonObject.getInt(return_code_key) == 0) {
                    if (jsonObject.has(return_data_key)) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject(return_data_key);
                        // isNull is true both for a missing id and for id: null, so neither case
                        // reaches getString, which would throw on a missing key.
                        if (!jsonObjectData.isNull("id")) {
                            return jsonObjectData.getString("id");
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Builds one DeskCategoryBean per element of the data array, copying id and name when present.
     * The list is created before parsing, so the method never returns null. It is empty on failure
     * or a non-zero code. If an element is not an object, the exception stops the loop and the
     * beans added so far are returned: data [{"id":1,"name":"Hall"},5] yields one bean with id
     * "1".
     */
    public static List<DeskCategoryBean> getDeskCategoryBeans(String result) {
        String return_code_key = "return_code";
        String return_data_key = "data";
        List<DeskCategoryBean> mBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(return_code_key)) {
                // Only 0 counts as success. Any other code skips parsing and falls through to the
                // empty list.
                int return_code_value = jsonObject.getInt(return_code_key);
                if (return_code_value == 0) {
                    if (jsonObject.has(return_data_key)) {
                        // data must be an array here. An object makes getJSONArray throw before
                        // anything is added, so the result is empty.
                        JSONArray jsonArray = jsonObject.getJSONArray(return_data_key);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DeskCategoryBean mDeskCategoryBean = new DeskCategoryBean();
                            // getJSONObject(i) is called again for each field and returns the same
                            // element each time. A non-object element throws on the first call, so
                            // no half-filled bean is ever added.
                            if (!jsonArray.getJSONObject(i).isNull("id")) {
                                mDeskCategoryBean.setId(jsonArray.getJSONObject(i).getString("id"));
                            }
                            if (!jsonArray.getJSONObject(i).isNull("name")) {
                                mDeskCategoryBean.setName(jsonArray.getJSONObject(i).getString("name"));
                            }
                            // The bean is added even when both fields were absent, so on success
                            // the list length equals the data array length.
                            mBeans.add(mDeskCategoryBean);
                        }
                        return mBeans;
                    }
                }
            }
        } catch (JSONException e) {
        }
        return mBeans;
    }

    /**
     * Reads id and name pairs from the data array into CategoryInfoBean objects, under the same
     * rules as getDeskCategoryBeans. The only difference is that a JSONException is logged at
     * error level before the possibly partial list is returned.
     */
    public static List<CategoryInfoBean> getGoodsTag(String result) {
        String return_code_key = "return_code";
        String return_data_key = "data";
        List<CategoryInfoBean> mBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has(return_code_key)) {
                int return_code_value = jsonObject.getInt(return_code_key);
                if (return_code_value == 0) {
                    if (jsonObject.has(return_data_key)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(return_data_key);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CategoryInfoBean mCategoryInfoBean = new CategoryInfoBean();
                            if (!jsonArray.getJSONObject(i).isNull("id")) {
                                mCategoryInfoBean.setId(jsonArray.getJSONObject(i).getString("id"));
                            }
                            if (!jsonArray.getJSONObject(i).isNull("name")) {
                                mCategoryInfoBean.setName(jsonArray.getJSONObject(i).getString("name"));
                            }
                            mBeans.add(mCategoryInfoBean);
                        }
                        return mBeans;
                    }
                }
            }
        } catch (JSONException e) {
            // Only a fixed message goes to the log; neither the exception text nor the input is
            // written, so the failing element has to be found from the input itself.
            Log.e("getGoodsTag", "JSONStr:---生成失败");
        }
        return mBeans;
    }

    //JSONArray-->string
    public static String jsonToString(List<MealInfoBean> array) {
        // The key "MealInfoBean" and the fields of each bean must match those getMealInfoBeans
        // reads back.
        JSONArray jsonArray = new JSONArray();
        // The outer object wraps the array so the output is a JSON object rather than a bare
        // array. An empty list gives {"MealInfoBean":[]}. The list must not be null, because the
        // for-each loop would then throw NullPointerException, which this catch does not handle.
        JSONObject jsonObject = new JSONObject();

        try {
            for (MealInfoBean bean : array) {
                // Only name, price, meal_num, meal_unit, meal_category and desc are written, in
                // list order, so other bean fields such as id do not survive a round trip.
                // JSONObject.put with a null value removes the key instead of storing JSON null,
                // so a bean with a null name gives an element without name, which the reader's
                // isNull check then skips.
                jsonArray.put(new JSONObject().put("name", bean.getName()).put("price", bean.getPrice())
                        .put("meal_num", bean.getMeal_num()).put("meal_unit", bean.getMeal_unit())
                        .put("meal_category", bean.getMeal_category()).put("desc", bean.getDesc()));
            }
            // Runs only if every element was built. If put throws part way through, the outer
            // object is still empty and the method returns {}.
            jsonObject.put("MealInfoBean", jsonArray);
        } catch (JSONException e) {
            Log.e("jsonStrToList", "JSONStr:---生成失败");
        }
        // Always returns a string, never null, even after a logged failure.
        return jsonObject.toString();
    }

    //string-->JSONArray
    public static List<MealInfoBean> getMealInfoBeans(String string) {
        // Reads the MealInfoBean array from a top-level object, with no return_code or data
        // envelope, and rebuilds the beans field by field. A missing MealInfoBean key or
        // unparsable input gives an empty list.
        List<MealInfoBean> mealInfoBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("MealInfoBean")) {
                JSONArray jsonArray = jsonObject.getJSONArray("MealInfoBean");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MealInfoBean mealInfoBean = new MealInfoBean();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (!obj.isNull("name")) {
                        mealInfoBean.setName(obj.getString("name"));
                    }
                    if (!obj.isNull("price")) {
                        mealInfoBean.setPrice(obj.getString("price"));
                    }
                    // meal_num is read with getInt, so a numeric string such as "2" is accepted. A
                    // non-numeric one throws and ends the loop, and the beans built before that
                    // element are returned.
                    if (!obj.isNull("meal_num")) {
                        mealInfoBean.setMeal_num(obj.getInt("meal_num"));
                    }
                    if (!obj.isNull("meal_unit")) {
                        mealInfoBean.setMeal_unit(obj.getString("meal_unit"));
                    }
                    if (!obj.isNull("meal_category")) {
                        mealInfoBean.setMeal_category(obj.getString("meal_category"));
                    }

                    if (!obj.isNull("desc")) {
                        mealInfoBean.setDesc(obj.getString("desc"));
                    }

                    // Each element yields one bean even if all its keys are absent or null.
                    mealInfoBeans.add(mealInfoBean);
                }
                return mealInfoBeans;
            }
        } catch (JSONException e) {
            Log.e("jsonStrToList", "JSONStr:---解析失败");
        }
        return mealInfoBeans;
    }

    /**
     * Parses the data array of a success reply into CollocationBean groups. Each group's detail
     * array becomes a list of MealCollocationBean items carrying id, name, b_img, img and
     * quantity. The list is empty on failure and never null.
     */
    public static List<CollocationBean> getCollocationBeans(String string) {
        List<CollocationBean> mCollocationBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("return_code")) {
                int return_code = jsonObject.getInt("return_code");
                if (return_code == 0) {
                    if (jsonObject.has("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CollocationBean mCollocationBean = new CollocationBean();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // is_required and is_duplicate are copied as raw text and not
                            // interpreted here, so a numeric 1 arrives as "1". choose_num is the
                            // only numeric field and throws on non-numeric text.
                            if (!obj.isNull("tag_name")) {
                                mCollocationBean.setTag_name(obj.getString("tag_name"));
                            }
                            if (!obj.isNull("is_required")) {
                                mCollocationBean.setIs_required(obj.getString("is_required"));
                            }
                            if (!obj.isNull("choose_num")) {
                                mCollocationBean.setChoose_num(obj.getInt("choose_num"));
                            }
                            if (!obj.isNull("is_duplicate")) {
                                mCollocationBean.setIs_duplicate(obj.getString("is_duplicate"));
                            }
                            // A list is built and set only when detail is present and not null. A
                            // detail of [] sets an empty list, while a missing detail leaves
                            // setDetail uncalled and the bean keeps its default.
                            if (!obj.isNull("detail")) {
                                List<MealCollocationBean> mealInfoBeans = new ArrayList<>();
                                JSONArray mMealInfos = obj.getJSONArray("detail");
                                for (int j = 0; j < mMealInfos.length(); j++) {
                                    MealCollocationBean mealInfoBean = new MealCollocationBean();
                                    JSONObject mealObject = mMealInfos.getJSONObject(j);
                                    if (!mealObject.isNull("id")) {
                                        mealInfoBean.setId(mealObject.getString("id"));
                                    }
                                    if (!mealObject.isNull("name")) {
                                        mealInfoBean.setName(mealObject.getString("name"));
                                    }
                                    if (!mealObject.isNull("b_img")) {
                                        mealInfoBean.setB_img(mealObject.getString("b_img"));
                                    }
                                    if (!mealObject.isNull("img")) {
                                        mealInfoBean.setImg(mealObject.getString("img"));
                                    }
                                    if (!mealObject.isNull("quantity")) {
                                        mealInfoBean.setQuantity(mealObject.getString("quantity"));
                                    }
                                    mealInfoBeans.add(mealInfoBean);
                                }
                                //搭配菜品
                                mCollocationBean.setDetail(mealInfoBeans);
                            }
                            // The group is added even when its fields were all absent, so on
                            // success list positions match data positions.
                            mCollocationBeans.add(mCollocationBean);
                        }
                        return mCollocationBeans;
                    }
                }
            }
        } catch (JSONException e) {
            // A failure inside a nested detail array also lands here. That group and every later
            // one are dropped, and the groups before it are kept.
            Log.e("jsonStrToList", "JSONStr:---解析失败");
        }
        return mCollocationBeans;
    }

    /**
     * 返回Json拼成的菜品的实体类
     *
     * @param json
     * @return
     */

    public static List<MealInfoBean> getJsonMealInfoBeans(String json) {
        // Unlike getMealInfoBeans, this reads the success envelope and expects data to be an
        // object whose goods_info member is an array of full goods records. A missing goods_info
        // returns an empty list without logging; goods_info: null passes has, then getJSONArray
        // throws and the failure is logged.
        List<MealInfoBean> mealInfoBeans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("return_code")) {
                int return_code = jsonObject.getInt("return_code");
                if (return_code == 0) {
                    if (jsonObject.has("data")) {
                        JSONObject goodsData = jsonObject.getJSONObject("data");
                        if (goodsData.has("goods_info")) {
                            JSONArray jsonArray = goodsData.getJSONArray("goods_info");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MealInfoBean mealInfoBean = new MealInfoBean();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if (!obj.isNull("name")) {
                                    mealInfoBean.setName(obj.getString("name"));
                                }
                                if (!obj.isNull("price")) {
                                    mealInfoBean.setPrice(obj.getString("price"));
                                }
                                if (!obj.isNull("id")) {
                                    mealInfoBean.setId(obj.getString("id"));
                                }
                                if (!obj.isNull("desc")) {
                                    mealInfoBean.setDesc(obj.getString("desc"));
                                }
                                if (!obj.isNull("code")) {
                                    mealInfoBean.setCode(obj.getString("code"));
                                }
                                if (!obj.isNull("name_en")) {
                                    mealInfoBean.setName_en(obj.getString("name_en"));
                                }
                                // hot_star, is_takeout, is_new, is_hot and meal_num are read with
                                // getInt. A non-numeric string in any of them throws and ends the
                                // loop, and only the records before that one are returned.
                                if (!obj.isNull("hot_star")) {
                                    mealInfoBean.setHot_star(obj.getInt("hot_star"));
                                }
                                if (!obj.isNull("original_price")) {
                                    mealInfoBean.setOriginal_price(obj.getString("original_price"));
                                }
                                if (!obj.isNull("is_takeout")) {
                                    mealInfoBean.setIs_takeout(obj.getInt("is_takeout"));
                                }
                                if (!obj.isNull("is_new")) {
                                    mealInfoBean.setIs_new(obj.getInt("is_new"));
                                }
                                if (!obj.isNull("is_hot")) {
                                    mealInfoBean.setIs_hot(obj.getInt("is_hot"));
                                }
                                if (!obj.isNull("img")) {
                                    mealInfoBean.setImg(obj.getString("img"));
                                }
                                if (!obj.isNull("b_img")) {
                                    mealInfoBean.setB_img(obj.getString("b_img"));
                                }
                                if (!obj.isNull("tag_id")) {
                                    mealInfoBean.setTag_id(obj.getString("tag_id"));
                                }
                                if (!obj.isNull("meal_num")) {
                                    mealInfoBean.setMeal_num(obj.getInt("meal_num"));
                                }
                                if (!obj.isNull("meal_unit")) {
                                    mealInfoBean.setMeal_unit(obj.getString("meal_unit"));
                                }
                                if (!obj.isNull("meal_category")) {
                                    mealInfoBean.setMeal_category(obj.getString("meal_category"));
                                }
                                if (!obj.isNull("goods_no")) {
                                    mealInfoBean.setGoods_no(obj.getString("goods_no"));
                                }
                                if (!obj.isNull("goods_type")) {
                                    mealInfoBean.setGoods_type(obj.getString("goods_type"));
                                }
                                if (!obj.isNull("find_code")) {
                                    mealInfoBean.setFind_code(obj.getString("find_code"));
                                }
                                // Every element yields a bean, so on success the list is as long
                                // as goods_info.
                                mealInfoBeans.add(mealInfoBean);
                            }
                            return mealInfoBeans;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("jsonStrToList", "JSONStr:---解析失败");
        }
        return mealInfoBeans;
    }

    /**
     * 用户信息
     *
     * @param string
     * @return
     */
    public static UserInfoBean getUserInfoBean(String string) {
        // Fills one UserInfoBean from the data object of a success reply. The bean is created
        // before parsing and returned on every path, so callers never get null. On failure, a
        // non-zero code or missing data it has only default values. Every field, is_takeout
        // included, is read with getString after an isNull check, so once data is known to be an
        // object no later step can throw. The bean is therefore either all defaults or filled from
        // every present key.
        UserInfoBean userinfo = new UserInfoBean();
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("return_code")) {
                int returncode = jsonObject.getInt("return_code");
                if (returncode == 0) {
                    if (jsonObject.has("data")) {
                        JSONObject userObj = jsonObject.getJSONObject("data");
                        if (!userObj.isNull("user_id")) {
                            userinfo.setUser_id(userObj.getString("user_id"));
                        }
                        if (!userObj.isNull("username")) {
                            userinfo.setUsername(userObj.getString("username"));
                        }
                        if (!userObj.isNull("first_name")) {
                            userinfo.setFirst_name(userObj.getString("first_name"));
                        }
                        if (!userObj.isNull("usercode")) {
                            userinfo.setUsercode(userObj.getString("usercode"));
                        }
                        if (!userObj.isNull("last_login")) {
                            userinfo.setLast_login(userObj.getString("last_login"));
                        }
                        if (!userObj.isNull("sessionid")) {
                            userinfo.setSessionid(userObj.getString("sessionid"));
                        }
                        if (!userObj.isNull("merchant_id")) {
                            userinfo.setMerchant_id(userObj.getString("merchant_id"));
                        }
                        if (!userObj.isNull("merchant_name")) {
                            userinfo.setMerchant_name(userObj.getString("merchant_name"));
                        }
                        if (!userObj.isNull("branch")) {
                            userinfo.setBranch(userObj.getString("branch"));
                        }
                        if (!userObj.isNull("img")) {
                            userinfo.setImg(userObj.getString("img"));
                        }
                        if (!userObj.isNull("is_takeout")) {
                            userinfo.setIs_takeout(userObj.getString("is_takeout"));
                        }

                        return userinfo;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("userinfo", "JSONStr:---解析失败");
        }
        return userinfo;

    }

    /**
     * 获取当前页面的信息
     *
     * @param result
     * @return
     */
    public static JSONObject getPageInfo(String result) {
        // Returns the whole parsed top-level object, not just data, when both the return_code and
        // data keys exist. The value of return_code is not checked, so an error reply that carries
        // data still comes back. Otherwise, and for unparsable input, it returns null, which
        // callers must test for.
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("return_code")) {
                if (object.has("data")) {
                    return object;
                }
            }
        } catch (JSONException e) {
            // Only unparsable input is logged; a missing key returns null silently.
            Log.e("getPageInfo", "getPageInfo===>获取当前页信息失败");
        }
        return null;
    }

    /**
     * Reads data.order_info of a success reply into OrderInfoBean objects. Every field is taken
     * with getString, so numeric amounts and statuses arrive as text: amount 12.5 becomes "12.5".
     * Once an element is known to be an object, nothing else in the loop can throw. A missing
     * order_info key returns an empty list; a non-object element stops parsing and returns the
     * orders before it.
     */
    public static List<OrderInfoBean> getOrdersInfo(String result) {
        List<OrderInfoBean> ordersInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("return_code")) {
                int return_code = jsonObject.getInt("return_code");
                if (return_code == 0) {
                    if (jsonObject.has("data")) {
                        JSONObject orderInfo = jsonObject.getJSONObject("data");
                        if (orderInfo.has("order_info")) {
                            JSONArray jsonArray = orderInfo.getJSONArray("order_info");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject beanJsonObject = jsonArray.getJSONObject(i);
                                OrderInfoBean bean = new OrderInfoBean();

                                if (!beanJsonObject.isNull("order_sn")) {
                                    bean.setOrder_sn(beanJsonObject.getString("order_sn"));
                                }
                                if (!beanJsonObject.isNull("order_type")) {
                                    bean.setOrder_type(beanJsonObject.getString("order_type"));
                                }
                                if (!beanJsonObject.isNull("operator_type")) {
                                    bean.setOperator_type(beanJsonObject.getString("operator_type"));
                                }
                                if (!beanJsonObject.isNull("merchant_id")) {
                                    bean.setMerchant_id(beanJsonObject.getString("merchant_id"));
                                }
                                if (!beanJsonObject.isNull("merchant_name")) {
                                    bean.setMerchant_name(beanJsonObject.getString("merchant_name"));
                                }
                                if (!beanJsonObject.isNull("branch")) {
                                    bean.setBranch(beanJsonObject.getString("branch"));
                                }
                                if (!beanJsonObject.isNull("amount")) {
                                    bean.setAmount(beanJsonObject.getString("amount"));
                                }
                                if (!beanJsonObject.isNull("buyer_remark")) {
                                    bean.setBuyer_remark(beanJsonObject.getString("buyer_remark"));
                                }
                                if (!beanJsonObject.isNull("status")) {
                                    bean.setStatus(beanJsonObject.getString("status"));
                                }
                                if (!beanJsonObject.isNull("status_desc")) {
                                    bean.setStatus_desc(beanJsonObject.getString("status_desc"));
                                }
                                if (!beanJsonObject.isNull("create_time")) {
                                    bean.setCreate_time(beanJsonObject.getString("create_time"));
                                }
                                if (!beanJsonObject.isNull("table_code")) {
                                    bean.setTable_code(beanJsonObject.getString("table_code"));
                                }
                                if (!beanJsonObject.isNull("table_name")) {
                                    bean.setTable_name(beanJsonObject.getString("table_name"));
                                }

                                if (!beanJsonObject.isNull("buyer_name")) {
                                    bean.setBuyer_name(beanJsonObject.getString("buyer_name"));
                                }
                                if (!beanJsonObject.isNull("buyer_phone")) {
                                    bean.setBuyer_phone(beanJsonObject.getString("buyer_phone"));
                                }
                                // table_code_pre and table_name_pre are copied independently of
                                // table_code and table_name, so one bean can carry both pairs.
                                if (!beanJsonObject.isNull("table_code_pre")) {
                                    bean.setTable_code_pre(beanJsonObject.getString("table_code_pre"));
                                }
                                if (!beanJsonObject.isNull("table_name_pre")) {
                                    bean.setTable_name_pre(beanJsonObject.getString("table_name_pre"));
                                }
                                if (!beanJsonObject.isNull("confirm_status")) {
                                    bean.setConfirm_status(beanJsonObject.getString("confirm_status"));
                                }

                                ordersInfos.add(bean);
                            }
                            return ordersInfos;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // This tag reads userinfo here and in several parsers below, so a search by tag mixes
            // failures from all of them.
            Log.e("userinfo", "JSONStr:---解析失败");
        }
        return ordersInfos;
    }

    /**
     * Reads data.table_info of a success reply into TableInfoBean objects; the other fields are
     * read as text.
     */
    public static List<TableInfoBean> getTableListInfo(String result) {
        List<TableInfoBean> tableListInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("return_code")) {
                int return_code = jsonObject.getInt("return_code");
                if (return_code == 0) {
                    if (jsonObject.has("data")) {
                        JSONObject tableData = jsonObject.getJSONObject("data");
                        if (tableData.has("table_info")) {
                            JSONArray jsonArray = tableData.getJSONArray("table_info");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject beanJsonObject = jsonArray.getJSONObject(i);
                                TableInfoBean bean = new TableInfoBean();
                                if (!beanJsonObject.isNull("id")) {
                                    bean.setId(beanJsonObject.getString("id"));
                                }
                                if (!beanJsonObject.isNull("code")) {
                                    bean.setCode(beanJsonObject.getString("code"));
                                }
                                if (!beanJsonObject.isNull("name")) {
                                    bean.setName(beanJsonObject.getString("name"));
                                }
                                if (!beanJsonObject.isNull("alias")) {
                                    bean.setAlias(beanJsonObject.getString("alias"));
                                }
                                // capacity and capacity_max are read with getInt and may each be
                                // absent on their own, in which case the bean keeps its default. A
                                // non-numeric value such as "4-6" makes getInt throw, which ends
                                // the loop and returns only the tables parsed before that one.
                                if (!beanJsonObject.isNull("capacity")) {
                                    bean.setCapacity(beanJsonObject.getInt("capacity"));
                                }
                                if (!beanJsonObject.isNull("capacity_max")) {
                                    bean.setCapacity_max(beanJsonObject.getInt("capacity_max"));
                                }
                                if (!beanJsonObject.isNull("tag_id")) {
                                    bean.setTag_id(beanJsonObject.getString("tag_id"));
                                }
                                if (!beanJsonObject.isNull("tag_name")) {
                                    bean.setTag_name(beanJsonObject.getString("tag_name"));
                                }
                                if (!beanJsonObject.isNull("status")) {
                                    bean.setStatus(beanJsonObject.getString("status"));
                                }
                                if (!beanJsonObject.isNull("status_desc")) {
                                    bean.setStatus_desc(beanJsonObject.getString("status_desc"));
                                }

                                if (!beanJsonObject.isNull("status")) {
                                    bean.setStatus(beanJsonObject.getString("status"));
                                }
                                if (!beanJsonObject.isNull("status_desc")) {
                                    bean.setStatus_desc(beanJsonObject.getString("status_desc"));
                                }
                                tableListInfos.add(bean);
                            }
                            return tableListInfos;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("userinfo", "JSONStr:---解析失败");
        }
        return tableListInfos;
    }

    /**
     * 返回所有未完成的预定
     *
     * @param string
     * @return
     */
    public static List<ReserveInfoBean> getReserveInfoBeans(String string) {
        // Reads the data array of a success reply into ReserveInfoBean objects with name,
        // reserve_time, phone, capacity and table_name. All five are read as text, so capacity 4
        // arrives as "4". No filtering by time or status happens here; whatever the server sends
        // is returned.
        List<ReserveInfoBean> reserveInfoBeans = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(string);

            if (jsonObject.has("return_code")) {
                int returncode = jsonObject.getInt("return_code");
                if (returncode == 0) {
                    if (jsonObject.has("data")) {
                        // Here data is an array, while getUserInfoBean and the order-detail parser
                        // expect an object, so one reply shape cannot satisfy both.
                        JSONArray arrayObj = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arrayObj.length(); i++) {
                            ReserveInfoBean infoBean = new ReserveInfoBean();
                            JSONObject infoObj = arrayObj.getJSONObject(i);
                            if (!infoObj.isNull("name")) {
                                infoBean.setName(infoObj.getString("name"));
                            }
                            if (!infoObj.isNull("reserve_time")) {
                                infoBean.setReserve_time(infoObj.getString("reserve_time"));
                            }
                            if (!infoObj.isNull("phone")) {
                                infoBean.setPhone(infoObj.getString("phone"));
                            }
                            if (!infoObj.isNull("capacity")) {
                                infoBean.setCapacity(infoObj.getString("capacity"));
                            }
                            if (!infoObj.isNull("table_name")) {
                                infoBean.setTable_name(infoObj.getString("table_name"));
                            }

                            reserveInfoBeans.add(infoBean);
                        }
                        return reserveInfoBeans;
                    }
                }
            }

        } catch (JSONException e) {
            Log.e("userinfo", "JSONStr:---解析失败");
        }
        return reserveInfoBeans;

    }

    /**
     * 返回订单详情信息
     *
     * @param string
     * @return
     */
    public static OrderDetailInfoBean getJsonOrderDetailInfoBean(String string) {
        // Builds one OrderDetailInfoBean from the data object of a success reply: flat order
        // fields first, then goods_info as a map of lists, then optional member and delivery
        // sections. The bean is created before parsing and returned on every path. A failure part
        // way through leaves the fields set before it and nothing after.
        OrderDetailInfoBean orderDetail = new OrderDetailInfoBean();
        // The raw input goes to the info log before any parsing, so it appears even when parsing
        // fails.
        Log.i("OrderDetail", "OrderDetail--->" + string);
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("return_code")) {
                int return_code = jsonObject.getInt("return_code");
                if (return_code == 0) {
                    // A non-zero code or missing data skips everything below and returns a bean
                    // with only default values.
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (!data.isNull("order_sn")) {
                            orderDetail.setOrder_sn(data.getString("order_sn"));
                        }
                        if (!data.isNull("merchant_id")) {
                            orderDetail.setMerchant_id(data.getString("merchant_id"));
                        }
                        if (!data.isNull("merchant_code")) {
                            orderDetail.setMerchant_code(data.getString("merchant_code"));
                        }
                        if (!data.isNull("merchant_name")) {
                            orderDetail.setMerchant_name(data.getString("merchant_name"));
                        }
                        if (!data.isNull("merchant_tel")) {
                            orderDetail.setMerchant_tel(data.getString("merchant_tel"));
                        }
                        if (!data.isNull("payment_time")) {
                            orderDetail.setPayment_time(data.getString("payment_time"));
                        }
                        if (!data.isNull("post_amount")) {
                            orderDetail.setPost_amount(data.getString("post_amount"));
                        }

                        if (!data.isNull("goods_amount")) {
                            orderDetail.setGoods_amount(data.getString("goods_amount"));
                        }
                        if (!data.isNull("branch")) {
                            orderDetail.setBranch(data.getString("branch"));
                        }
                        // Amounts are kept as the server's text and not computed or rounded here.
                        // A JSON number 12.50 is parsed as a double, so it arrives as "12.5".
                        if (!data.isNull("amount")) {
                            orderDetail.setAmount(data.getString("amount"));
                        }
                        if (!data.isNull("real_amount")) {
                            orderDetail.setReal_amount(data.getString("real_amount"));
                        }
                        if (!data.isNull("buyer_phone")) {
                            orderDetail.setBuyer_phone(data.getString("buyer_phone"));
                        }
                        if (!data.isNull("status_desc")) {
                            orderDetail.setStatus_desc(data.getString("status_desc"));
                        }

                        if (!data.isNull("status")) {
                            orderDetail.setStatus(data.getString("status"));
                        }
                        if (!data.isNull("table_id")) {
                            orderDetail.setTable_id(data.getString("table_id"));
                        }
                        if (!data.isNull("table_name")) {
                            orderDetail.setTable_name(data.getString("table_name"));
                        }
                        if (!data.isNull("buyer_remark")) {
                            orderDetail.setBuyer_remark(data.getString("buyer_remark"));
                        }
                        if (!data.isNull("operator_type")) {
                            orderDetail.setOperator_type(data.getString("operator_type"));
                        }
                        if (!data.isNull("payment_name")) {
                            orderDetail.setPayment_name(data.getString("payment_name"));
                        }
                        if (!data.isNull("create_time")) {
                            orderDetail.setCreate_time(data.getString("create_time"));
                        }

                        if (!data.isNull("table_capacity")) {
                            orderDetail.setTable_capacity(data.getString("table_capacity"));
                        }
                        if (!data.isNull("buyer_usercode")) {
                            orderDetail.setBuyer_usercode(data.getString("buyer_usercode"));
                        }
                        if (!data.isNull("order_type")) {
                            orderDetail.setOrder_type(data.getString("order_type"));
                        }
                        if (!data.isNull("table_code_pre")) {
                            orderDetail.setTable_code_pre(data.getString("table_code_pre"));
                        }
                        if (!data.isNull("table_name_pre")) {
                            orderDetail.setTable_name_pre(data.getString("table_name_pre"));
                        }
                        if (!data.isNull("confirm_status")) {
                            orderDetail.setConfirm_status(data.getString("confirm_status"));
                        }
                        if (!data.isNull("confirm_status_desc")) {
                            orderDetail.setConfirm_status_desc(data.getString("confirm_status_desc"));
                        }

                        //相对应的菜品等
                        if (!data.isNull("goods_info")) {
                            // goods_info must be a JSON object whose keys name groups and whose
                            // values are arrays of ordered items. An array or any other type here
                            // throws, so the member and delivery sections below are not read
                            // either.
                            JSONObject goodsinfo = data.getJSONObject("goods_info");
                            // HashMap does not keep the JSON key order, so code that shows the
                            // groups in reply order cannot rely on iterating this map.
                            Iterator<String> iterator = goodsinfo.keys();
                            Map<String, List<OrderMealInfoBean>> goods_infoMap = new HashMap<>();
                            while (iterator.hasNext()) {
                                // A fresh list for each key keeps the groups separate; a shared
                                // list would put every item under every key.
                                List<OrderMealInfoBean> orderMealInfoBeans = new ArrayList<>();
                                String keyString = iterator.next();
                                // Each group value must itself be an array; any other type makes
                                // getJSONArray throw and abandons the rest of the order detail.
                                JSONArray mealInfos = goodsinfo.getJSONArray(keyString);

                                for (int mealIndex = 0; mealIndex < mealInfos.length(); mealIndex++) {
                                    OrderMealInfoBean bean = new OrderMealInfoBean();
                                    JSONObject mealObject = mealInfos.getJSONObject(mealIndex);
                                    if (!mealObject.isNull("id")) {
                                        bean.setId(mealObject.getString("id"));
                                    }
                                    if (!mealObject.isNull("price")) {
                                        bean.setPrice(mealObject.getString("price"));
                                    }
                                    if (!mealObject.isNull("name")) {
                                        bean.setName(mealObject.getString("name"));
                                    }
                                    if (!mealObject.isNull("is_discount")) {
                                        bean.setIs_discount(mealObject.getString("is_discount"));
                                    }
                                    if (!mealObject.isNull("discount_price")) {
                                        bean.setDiscount_price(mealObject.getString("discount_price"));
                                    }
                                    if (!mealObject.isNull("quantity")) {
                                        bean.setQuantity(mealObject.getString("quantity"));
                                    }
                                    if (!mealObject.isNull("is_finalprice")) {
                                        bean.setIs_finalprice(mealObject.getString("is_finalprice"));
                                    }
                                    if (!mealObject.isNull("rec_id")) {
                                        bean.setRec_id(mealObject.getString("rec_id"));
                                    }

                                    // goods_detail entries are read as id, name and quantity only;
                                    // img and b_img are not read here, unlike in
                                    // getCollocationBeans.
                                    if (!mealObject.isNull("goods_detail")) {
                                        //搭配
                                        JSONArray detailArray = mealObject.getJSONArray("goods_detail");
                                        List<MealCollocationBean> collocationBeans = new ArrayList<>();
                                        for (int j = 0; j < detailArray.length(); j++) {
                                            MealCollocationBean collocationBean = new MealCollocationBean();
                                            JSONObject collocaObject = detailArray.getJSONObject(j);
                                            if (!collocaObject.isNull("id")) {
                                                collocationBean.setId(collocaObject.getString("id"));
                                            }
                                            if (!collocaObject.isNull("name")) {
                                                collocationBean.setName(collocaObject.getString("name"));
                                            }
                                            if (!collocaObject.isNull("quantity")) {
                                                collocationBean.setQuantity(collocaObject.getString("quantity"));
                                            }
                                            collocationBeans.add(collocationBean);
                                        }
                                        // Set only when goods_detail is present and not null, so
                                        // items without it keep the bean's default rather than an
                                        // empty list.
                                        bean.setMealCollocationBeans(collocationBeans);
                                    }
                                    orderMealInfoBeans.add(bean);
                                }
                                // Keys from a JSONObject are distinct, so each group gets exactly
                                // one entry.
                                goods_infoMap.put(keyString, orderMealInfoBeans);
                            }
                            // The map is set even when goods_info is {}, which gives an empty map
                            // rather than the default.
                            orderDetail.setOrderMealInfo(goods_infoMap);
                        }

                        //会员信息
                        if (!data.isNull("user_info")) {
                            JSONObject user_info = data.getJSONObject("user_info");
                            // An empty user_info object {} is treated like a missing one: no
                            // VipUserInfoBean is created and the order's user_info stays at its
                            // default. If present and not null, user_info must be an object; any
                            // other type throws and skips extm_info as well.
                            if (user_info.length() != 0) {
                                VipUserInfoBean bean = new VipUserInfoBean();
                                if (!user_info.isNull("usercode")) {
                                    bean.setUsercode(user_info.getString("usercode"));
                                }
                                if (!user_info.isNull("email")) {
                                    bean.setEmail(user_info.getString("email"));
                                }
                                if (!user_info.isNull("username")) {
                                    bean.setUsername(user_info.getString("username"));
                                }
                                if (!user_info.isNull("avatar")) {
                                    bean.setAvatar(user_info.getString("avatar"));
                                }
                                // discount and level are stored as text even when the JSON holds
                                // numbers, so a discount of 0.9 arrives as "0.9".
                                if (!user_info.isNull("discount")) {
                                    bean.setDiscount(user_info.getString("discount"));
                                }
                                if (!user_info.isNull("level")) {
                                    bean.setLevel(user_info.getString("level"));
                                }
                                if (!user_info.isNull("level_desc")) {
                                    bean.setLevel_desc(user_info.getString("level_desc"));
                                }
                                if (!user_info.isNull("phone")) {
                                    bean.setPhone(user_info.getString("phone"));
                                }
                                if (!user_info.isNull("nickname")) {
                                    bean.setNickname(user_info.getString("nickname"));
                                }
                                orderDetail.setUser_info(bean);
                            }
                        }

                        //外卖信息
                        if (!data.isNull("extm_info")) {
                            JSONObject extminfo = data.getJSONObject("extm_info");
                            // Same rule as user_info: {} leaves extm_info unset, and a non-object
                            // value throws.
                            if (extminfo.length() != 0) {
                                Extm_InfoBean info = new Extm_InfoBean();
                                if (!extminfo.isNull("contact")) {
                                    info.setContact(extminfo.getString("contact"));
                                }
                                if (!extminfo.isNull("link_tel")) {
                                    info.setLink_tel(extminfo.getString("link_tel"));
                                }
                                if (!extminfo.isNull("address")) {
                                    info.setAddress(extminfo.getString("address"));
                                }
                                if (!extminfo.isNull("invoice_info")) {
                                    info.setInvoice_info(extminfo.getString("invoice_info"));
                                }
                                if (!extminfo.isNull("invoice_content")) {
                                    info.setInvoice_content(extminfo.getString("invoice_content"));
                                }
                                // is_invoiced is kept as text, so a JSON true or 1 becomes "true"
                                // or "1".
                                if (!extminfo.isNull("is_invoiced")) {
                                    info.setIs_invoiced(extminfo.getString("is_invoiced"));
                                }
                                if (!extminfo.isNull("sign_image")) {
                                    info.setSign_image(extminfo.getString("sign_image"));
                                }
                                orderDetail.setExtm_info(info);
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // Fields set before the failure stay on the returned bean, so callers cannot tell a
            // partial parse from a reply that simply lacked the later keys.
            Log.e("userinfo", "JSONStr:---解析失败");
        }
        return orderDetail;
    }

    /**
     * 返回省份信息
     *
     * @param result
     * @return
     */
    public static List<ProvinceBean> getProvinceBeans(String result) {
        // Reads the data array of a success reply into ProvinceBean objects holding province_id
        // and province_name, both coerced to text, so {"province_id":11} gives "11". Any failure
        // before the first element gives an empty list. A non-object element ends the loop and
        // keeps the provinces already added.
        List<ProvinceBean> listProvinceBeans = new ArrayList<>();
        try {
            JSONObject resultJsonObject = new JSONObject(result);
            if (resultJsonObject.has("return_code")) {
                int return_code = resultJsonObject.getInt("return_code");
                if (return_code == 0) {
                    if (resultJsonObject.has("data")) {
                        JSONArray provinceJsonArray = resultJsonObject.getJSONArray("data");
                        for (int i = 0; i < provinceJsonArray.length(); i++) {
                            ProvinceBean provinceBean = new ProvinceBean();
                            JSONObject provinceObject = provinceJsonArray.getJSONObject(i);
                            if (!provinceObject.isNull("province_id")) {
                                provinceBean.setProvince_id(provinceObject.getString("province_id"));
                            }
                            if (!provinceObject.isNull("province_name")) {
                                provinceBean.setProvince_name(provinceObject.getString("province_name"));
                            }
                            listProvinceBeans.add(provinceBean);
                        }
                        return listProvinceBeans;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("userinfo", "JSONStr:---解析失败");
        }

        return listProvinceBeans;
    }

    /**
     * 返回城市信息
     *
     * @param result
     * @return
     */
    public static List<CityBean> getCityBeans(String result) {
        // Same shape and failure rules as getProvinceBeans, with city_id and city_name. The method
        // takes no province argument and reads no province field, so the cities are whatever the
        // reply lists.
        List<CityBean> listCityBeans = new ArrayList<>();
        try {
            JSONObject resultJsonObject = new JSONObject(result);
            if (resultJsonObject.has("return_code")) {
                int return_code = resultJsonObject.getInt("return_code");
                if (return_code == 0) {
                    if (resultJsonObject.has("data")) {
                        JSONArray cityJsonArray = resultJsonObject.getJSONArray("data");
                        for (int i = 0; i < cityJsonArray.length(); i++) {
                            CityBean cityBean = new CityBean();
                            JSONObject cityObject = cityJsonArray.getJSONObject(i);
                            if (!cityObject.isNull("city_id")) {
                                cityBean.setCity_id(cityObject.getString("city_id"));
                            }
                            if (!cityObject.isNull("city_name")) {
                                cityBean.setCity_name(cityObject.getString("city_name"));
                            }
                            listCityBeans.add(cityBean);
                        }
                        return listCityBeans;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("userinfo", "JSONStr:---解析失败");
        }

        return listCityBeans;
    }
}
