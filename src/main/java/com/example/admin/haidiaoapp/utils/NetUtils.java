/*
 * Builds xUtils RequestParams for each server call and sends them through one shared client. Most
 * builders start a fresh RequestParams, add user_id and token, the call's own fields, and a route
 * string under the key "s", all as query-string parameters. A caller then hands the params, a
 * resultCallBack and a sample object to getData. getData posts to the fixed api.php address, logs
 * the raw reply and a URL rebuilt by getUrl, parses the JSON with the shared Gson into the sample
 * object's runtime class, and reports through the callback. The static Gson, HttpUtils and method
 * fields are shared by every request.
 */
package com.example.admin.haidiaoapp.utils;

import android.os.Environment;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络工具类
 */
public class NetUtils {
    /**
     * Reused by getData to parse each response body.
     */
    public static Gson myGson = new Gson();
    /**
     * One client shared by all getData calls, so any setting applied to it reaches every request.
     */
    public static HttpUtils http = new HttpUtils();
    /**
     * Public and mutable: assigning another verb here changes it for every later getData call, not
     * just one.
     */
    public static HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;

    /**
     * Floats are sent as String.valueOf text, e.g. lat 31.2f becomes "31.2".
     */
    public static RequestParams getNearDiaoInfo(int user_id, String token, float lng, float lat, float distance) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("lng", String.valueOf(lng));
        params.addQueryStringParameter("lat", String.valueOf(lat));
        params.addQueryStringParameter("distance", String.valueOf(distance));
        params.addQueryStringParameter("s", "/User/getSquarePoint");
        return params;
    }

    /**
     * Unlike getNearDiaoInfo, the coordinates arrive already as strings and are forwarded
     * unchanged.
     */
    public static RequestParams getDiaoInfo(int user_id, String token, int fishing_id, String lat, String lng) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("fishing_id", String.valueOf(fishing_id));
        params.addQueryStringParameter("s", "/User/fishingInfo");
        params.addQueryStringParameter("lat", lat);
        params.addQueryStringParameter("lng", lng);
        return params;
    }

    /**
     * keywords goes through String.valueOf(Object), so a null String is sent as the four-letter
     * text "null".
     */
    public static RequestParams serachDiaoInfo(int user_id, String token, String keywords) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("keywords", String.valueOf(keywords));
        params.addQueryStringParameter("s", "/User/searchFishing");
        return params;
    }

    /**
     * fishing_id and p are both sent as decimal text.
     */
    public static RequestParams getActiveList(int user_id, String token, int fishing_id, int p) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("fishing_id", String.valueOf(fishing_id));
        params.addQueryStringParameter("p", String.valueOf(p));
        params.addQueryStringParameter("s", "/User/activityList");
        return params;
    }

    public static RequestParams getEquipList(int user_id, String token, String lat, String lng) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("lat", lat);
        params.addQueryStringParameter("lng", lng);
        params.addQueryStringParameter("s", "/User/equipList");
        return params;
    }

    public static RequestParams getChooseWay(int user_id, String token, int activity_id, int type) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("activity_id", String.valueOf(activity_id));
        params.addQueryStringParameter("type", String.valueOf(type));
        params.addQueryStringParameter("s", "/User/choseTripType");
        return params;
    }

    public static RequestParams getActiveInfo(int user_id, String token, int activity_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("activity_id", String.valueOf(activity_id));
        params.addQueryStringParameter("s", "/User/activityInfo");
        return params;
    }

    /**
     * Mixes parameter kinds: user_id, token and s travel in the query string, while the picture
     * goes as a body part named head_pic. The file is always <external storage>/haidiao/photo.png,
     * so the image must be written there before these params are sent; nothing here checks that it
     * exists.
     */
    public static RequestParams postHead(int user_id, String token){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addBodyParameter("head_pic",new File(Environment.getExternalStorageDirectory()+"/haidiao/","photo.png"));
        params.addQueryStringParameter("s","/User/uploadUserImg");
        return params;
    }

    /**
     * type 1 sends cid as an empty string whatever was passed, and any other type forwards cid
     * unchanged. E.g. type 1 with cid "12" sends cid=""; type 2 with cid "12" sends cid="12".
     */
    public static RequestParams getAddress(int user_id, String token, String chose, String cid, int type){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("chose",chose);
        if (type!=1){
            params.addQueryStringParameter("cid",cid);
        }else {
            params.addQueryStringParameter("cid","");
        }
        params.addQueryStringParameter("s","/User/choseAddress");
        return params;
    }

    public static RequestParams getChoseAuthPage(int user_id, String token){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("s","/User/choseAuthPage");
        return params;
    }

    /**
     * All trip details are forwarded as the given strings; query order follows the add calls,
     * which is also the order getUrl prints them in.
     */
    public static RequestParams getCarpooling(int user_id, String token, int activity_id, String contain_number,
                                              String car_location, String travel_time,
                                              String cost, String lat, String lng){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("activity_id",String.valueOf(activity_id));
        params.addQueryStringParameter("contain_number",contain_number);
        params.addQueryStringParameter("car_location",car_location);
        params.addQueryStringParameter("travel_time",travel_time);
        params.addQueryStringParameter("cost",cost);
        params.addQueryStringParameter("s","/User/carPool");
        params.addQueryStringParameter("lat", lat);
        params.addQueryStringParameter("lng", lng);
        return params;
    }

    /**
     * Same fields as getActiveInfo, but under the /Pay route group.
     */
    public static RequestParams getSelectPay(int user_id, String token, int activity_id){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("activity_id",String.valueOf(activity_id));
        params.addQueryStringParameter("s","/Pay/chosePayType");
        return params;
    }

    /**
     * Overload carrying identity and credit fields, routed to /Pay/payNow; the five-argument
     * overload below goes to /Pay/tempPay instead, and Java picks between them by argument list.
     */
    public static RequestParams getNumbers(int user_id, String token, int pay_type,
                                           int activity_id, String use_credit,
                                           String credit, String realname, String id_card){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("pay_type",String.valueOf(pay_type));
        params.addQueryStringParameter("activity_id",String.valueOf(activity_id));
        params.addQueryStringParameter("use_credit",use_credit);
        params.addQueryStringParameter("credit", credit);
        params.addQueryStringParameter("realname", realname);
        params.addQueryStringParameter("id_card",id_card);
        params.addQueryStringParameter("s","/Pay/payNow");
        return params;
    }

    /**
     * Sends isCar as decimal text next to pay_type and activity_id.
     */
    public static RequestParams getNumbers(int user_id, String token, int pay_type, int activity_id, int
            isCar){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("pay_type",String.valueOf(pay_type));
        params.addQueryStringParameter("activity_id",String.valueOf(activity_id));
        params.addQueryStringParameter("isCar", String.valueOf(isCar));
        params.addQueryStringParameter("s","/Pay/tempPay");
        return params;
    }

    /**
     * activity_id, car_pool_id and type all go out as decimal text.
     */
    public static RequestParams getYuYue(int user_id, String token, int activity_id, int car_pool_id, int type){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("activity_id",String.valueOf(activity_id));
        params.addQueryStringParameter("car_pool_id",String.valueOf(car_pool_id));
        params.addQueryStringParameter("type",String.valueOf(type));
        params.addQueryStringParameter("s","/User/orderCarPool");
        return params;
    }

    public static RequestParams getPayResult(int user_id, String token, String order_sn){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id",String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("order_sn", order_sn);
        params.addQueryStringParameter("s", "/Pay/getPayResult");
        return params;
    }

    public static RequestParams getFishingShop(int user_id, String token, String lat, String lng, String keyword) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("lat", lat);
        params.addQueryStringParameter("lng", lng);
        params.addQueryStringParameter("keyword", keyword);
        params.addQueryStringParameter("s", "/User/getFishingShop");
        return params;
    }
    /**
     * Here p is taken as a String and forwarded verbatim, unlike the int p of getActiveList.
     */
    public static RequestParams getCredit(int user_id, String token, String p) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("p", p);
        params.addQueryStringParameter("s", "/User/myCredit");
        return params;
    }

    /**
     * type is the only call-specific field besides the route.
     */
    public static RequestParams getCarPoolRule(int user_id, String token, int type){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("type", String.valueOf(type));
        params.addQueryStringParameter("s", "/User/getCarPoolRule");
        return params;
    }

    public static RequestParams getTravelType(int user_id, String token, int activity_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token",token);





        params.addQueryStringParameter("type", String.valueOf(activity_id));
        params.addQueryStringParameter("type", String.valueOf(activity_id));
        params.addQueryStringParameter("type", String.valueOf(activity_id));
        params.addQueryStringParameter("type", String.valueOf(activity_id));





        params.addQueryStringParameter("activity_id",String.valueOf(activity_id));
        params.addQueryStringParameter("s", "/User/getTravelType");
        return params;
    }

    /**
     * Starts from the params that HDHelper supplies instead of a new RequestParams, then adds only
     * the route and topic_id.
     */
    public static RequestParams getDeleteTopicParams(int topicId) {
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s", "/User/delMyTopic");
        params.addQueryStringParameter("topic_id", String.valueOf(topicId));
        return params;
    }

    /**
     * The page argument is sent under the key "p", after the route and topic_id.
     */
    public static RequestParams getPraiseListParams(int topicId,int page){
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s","/User/getPraiseList");
        params.addQueryStringParameter("topic_id", String.valueOf(topicId));
        params.addQueryStringParameter("p", String.valueOf(page));
        return params;

    }

    /**
     * Needs only the common user_id and token fields besides the route.
     */
    public static RequestParams getNameAndIdCard(int user_id, String token){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", String.valueOf(user_id));
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("s", "/User/showPolicyInfo");
        return params;
    }

    /**
     * Sends params asynchronously and returns at once; the result arrives later through callBack.
     * t is used only for t.getClass(), so it must be non-null, and its runtime class, not T,
     * decides what Gson builds: passing a new SomeBean() yields a SomeBean, handed to succuss
     * typed as Object for the caller to cast back.
     */
    public static <T> void getData(final resultCallBack callBack, final RequestParams params, final T t) {
        /**
         *这是一个模板方法，传入的参数为RequestParam 和 原始的 引用型变量，
         * 回调函数为callBack
         * 在这个回掉函数中定义 两个 抽象方法，分别是获取数据成功和失败，分别在onSuccess和onField方法中。
         * 这是一个具体去实现网络请求的方法
         *这是一个抽取的思想，可以得到传入参数反射，返回正确类型的原始引用
         */
        http.send(method, "https://www.fishing-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //这里可以看得到一些活的数据 可以看到如果请求成功 结果会存到这里面
                L.e("runtim", responseInfo.result);
                L.e("runtim", "sus url is:" + getUrl("https://www.fishing-app.example/api.php?s=", params));
                //调用回掉函数  务必还记得  这个T指的是什么   传入的原始类型参数  这个t是类的反射调用
                //gson在写的时候  可以感知到是什么类型 然后自动转，在其任意类型中声明的时候可以动态
                //确定该类型
                callBack.succuss(myGson.fromJson(responseInfo.result, t.getClass()));
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                L.e("runtim", msg);
                L.e("runtim", "fail url is:" + getUrl("https://www.fishing-app.example/api.php?s=", params));
                // Every failure reports the fixed code 101; the library's message only goes to the
                // log.
                callBack.faild(101);
            }
        });
    }

    /**
     * Rebuilds a readable URL for logs. The last two characters of the base are cut off, then each
     * query pair's toString is appended, with & between pairs and none after the last. E.g. base
     * ".../api.php?s=" with user_id=5 and s=/User/x gives ".../api.php?user_id=5&s=/User/x". A
     * base shorter than two characters makes substring throw, body parameters such as head_pic are
     * not shown, and with no query pairs only the cut base is returned.
     */
    public static String getUrl(String phoneLocationApi, RequestParams params) {
        StringBuilder sb = new StringBuilder(phoneLocationApi.substring(0, phoneLocationApi.length() - 2));
        List<NameValuePair> paramlist = params.getQueryStringParams();
        for (int i = 0; i < paramlist.size(); i++) {
            if (i != paramlist.size() - 1) {
                sb.append(paramlist.get(i).toString()).append("&");
            } else {
                sb.append(paramlist.get(i).toString());
            }
        }
        return sb.toString();
    }

    /**
     * Callers implement this: succuss gets the parsed object typed as Object, and faild gets an
     * error code, which getData always sets to 101.
     */
    public interface resultCallBack {
        void succuss(Object object);

        void faild(int errorCode);
    }
}
