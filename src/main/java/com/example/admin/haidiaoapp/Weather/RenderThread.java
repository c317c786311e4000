/*
 * Runs the weather animation on its own looper thread, drawing a Scene onto a SurfaceHolder. run
 * creates RenderHandler, queues a first draw message and releases a shared semaphore, so other
 * threads can wait for the handler before calling getRenderHandler. Message 0 draws one frame and
 * re-posts itself, so frames follow back to back. Message 2 clears the scene and adds actors for
 * the current weather and time, and message 1 ends the loop. Each weather picks a background
 * image, taken from a local file or set when its download finishes.
 */
package com.example.admin.haidiaoapp.Weather;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.example.admin.haidiaoapp.Dao.Weather.WType;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Calendar;

public class RenderThread extends Thread {

    /**
     * When true, rebuildAnimation builds the daytime clear-weather scene whatever weather is
     * reported.
     */
    boolean D = false; // 测试用true

    private RenderHandler renderHandler;
    private SurfaceHolder surfaceHolder;
    private Scene scene;   //创建全局场景类
    private Context context; //设全局上下文

    public RenderThread(SurfaceHolder surfaceHolder, Context context) {
        this.context = context;
        this.surfaceHolder = surfaceHolder;
        // The scene starts with a bundled background, so frames can draw before any weather update
        // arrives.
        scene = new Scene(context);
        scene.setBg(BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_weather_bg));
    }

    @Override
    public void run() {
        // prepare must come before the Handler is built, since a Handler made with no arguments
        // binds to the calling thread's looper; the first draw message is queued now and handled
        // once loop starts.
        Looper.prepare();
        renderHandler = new RenderHandler();   //创建新的handler
        renderHandler.sendEmptyMessage(0);
        // Released only after renderHandler is assigned, so a thread that acquires this semaphore
        // sees a non-null handler.
        constant.handlerEmptySemaphore.release();   //释射handler空信号量
        Looper.loop();
    }

    public RenderHandler getRenderHandler() {
        return renderHandler;
    }

    /**
     * 小雪动画
     */
    private void smallSnow() {
        weatherToDo("snow.png");
        //加入雪的动态类
        scene.add(new SnowFall(context, "small"));
    }

    /**
     * 中雪动画
     */
    private void centerSnow() {
        weatherToDo("snow.png");
        scene.add(new SnowFall(context, "center"));
    }

    /**
     * 大雪动画
     */
    private void bigSnow() {
        weatherToDo("snow.png");
        scene.add(new SnowFall(context, "big"));
    }

    /**
     * 晴天动画
     */
    private void fine() {
        weatherToDo("sunny.png");
        scene.add(new BirdUp(context));
        scene.add(new CloudLeft(context));
        scene.add(new CloudRight(context));
        scene.add(new SunShine(context));
    }

    /**
     * 冬季晴天动画
     */
    private void fineWinter() {
        weatherToDo("winter_sunny.png");
        scene.add(new WinterFine(context));
    }

    /**
     * 晴天夜间动画
     */
    private void fineNight() {
        weatherToDo("night.png");
        scene.add(new Flicker(context));
        scene.add(new Meteor(context));
    }

    /**
     * 雨的动画
     */
    private void rain(int value) {
        weatherToDo("rain.png");
        // rebuildAnimation passes a different value per rain type, from 20 for SHOWER to 130 for
        // BIGSRAIN.
        Rain rain = new Rain(context, value);
        scene.add(rain);
    }

    /**
     * 雾的动画
     */
    private void fog() {
        weatherToDo("fog.png");
        Fog fog = new Fog(context);
        scene.add(fog);
    }

    /**
     * 雷暴雨的动画
     */
    private void bolt() {
        weatherToDo("thunder.png");
        Bolt bolt = new Bolt(context);
        scene.add(bolt);
        // Thunderstorms pair the Bolt actor with the same Rain value used for BIGSRAIN.
        scene.add(new Rain(context, 130));
    }

    /**
     * 雾霾动画
     */
    private void haze() {
        weatherToDo("smog_night.png");
        scene.add(new HazeFall(context));
    }

    /**
     * 阴天动画
     */
    private void overcast() {
        weatherToDo("overcast.png");
        scene.add(new Overcast2(context));
        scene.add(new Overcast(context));
    }

    /**
     * 多云动画
     */
    private void cloudy() {
        weatherToDo("cloudy.png");
        scene.add(new Cloudy2(context));
        scene.add(new Cloudy(context));
    }

    /**
     * 重新绘图，背景图更换等操作
     */
    private void rebuildAnimation() {
        // Earlier actors are removed first, so each weather update replaces the scene's actors
        // instead of adding to them.
        scene.clear();
        L.e("天气值为=======>>" + WType.getWeather());
        if (D) {
            fine();
        } else {
            //选择天气
            String weather = WType.getWeather();
            // A String switch calls hashCode, so getWeather must not return null here. SUNSHINE
            // and any unlisted weather both go to checkTime; SNOW shares the medium-snow scene and
            // THINFOG the fog scene.
            switch (weather) {
                case WeatherType.SUNSHINE:
                    checkTime();
                    break;
                case WeatherType.CLOUDY:
                    cloudy();
                    break;
                case WeatherType.SMALLSNOW:
                    smallSnow();
                    break;
                case WeatherType.CENTERSNOW:
                    centerSnow();
                    break;
                case WeatherType.BIGSNOW:
                    bigSnow();
                    break;
                case WeatherType.SNOW:
                    centerSnow();
                    break;
                case WeatherType.OVERCAST:
                    overcast();
                    break;
                case WeatherType.SMALLRAIN:
                    rain(35);
                    break;
                case WeatherType.RAIN:
                    rain(60);
                    break;
                case WeatherType.CENTERRAIN:
                    rain(90);
                    break;
                case WeatherType.BIGSRAIN:
                    rain(130);
                    break;
                case WeatherType.SHOWER:
                    rain(20);
                    break;
                case WeatherType.THUNDERSHWER:
                    bolt();
                    break;
                case WeatherType.FOG:
                    fog();
                    break;
                case WeatherType.HAZE:
                    haze();
                    break;
                case WeatherType.THINFOG:
                    fog();
                    break;
                default:
                    checkTime();
                    break;
            }
        }
    }

    /**
     * 天气类型常量
     */
    class WeatherType {
        //设各种天气类型
        public static final String SUNSHINE = "晴";
        public static final String CLOUDY = "多云";
        public static final String FOG = "雾";
        public static final String HAZE = "霾";
        public static final String OVERCAST = "阴";
        public static final String SMALLRAIN = "小雨";
        public static final String RAIN = "雨";
        public static final String CENTERRAIN = "中雨";
        public static final String BIGSRAIN = "大雨";
        public static final String SHOWER = "阵雨";
        public static final String THUNDERSHWER = "雷阵雨";
        public static final String SMALLSNOW = "小雪";
        public static final String CENTERSNOW = "中雪";
        public static final String SNOW = "雪";
        public static final String BIGSNOW = "大雪";
        public static final String THINFOG = "薄雾";
    }

    /**
     * @param fileName 传入缓存文件名和名字
     *                 总的来说就是当前缓存中没有背景图的化就下载，有的话就根据文件名设置背景图
     */
    public void weatherToDo(String fileName) {
        //判断本地文件是否存在
        if (!FileUtil.FileExists(fileName)) {
            //本地不存在，从网上下载
            downLoadW(fileName);
        } else {
            //本地存在，直接设置
            scene.setBg(FileUtil.getWeatherImage(fileName));
        }
    }

    private static final String WPATCH = "http://weather-assets.example/weather/";

    /**
     * 把网上的背景图下载到本地
     *
     * @param fileName 文件名
     */
    public void downLoadW(final String fileName) {
        // Until onSuccess runs, the scene keeps its previous background, and onFailure leaves it
        // unchanged.
        HttpUtils http = new HttpUtils();
        //指定网上地址和存储位置
        http.download(WPATCH + fileName, Environment.getExternalStorageDirectory().getPath() + "/haidiao/" + fileName, new RequestCallBack<File>() {
            /**
             * 成功下载后把图片设置到画板上
             */
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                scene.setBg(FileUtil.getWeatherImage(fileName));
            }

            /**
             * 下载失败
             */
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * 根据时间设置动画
     */
    private void checkTime() {
        // Night is tested first, so a winter night gets the night scene; only daytime chooses
        // between the winter and ordinary clear scenes.
        if (isNight()) {
            fineNight();
        } else if (isWinter()) {
            fineWinter();
        } else {
            fine();
        }
    }

    /**
     * 判断是否为冬季
     */
    private boolean isWinter() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is zero-based, hence the +1; months 12, 1 and 2 count as winter.
        if (month > 11 || month < 3) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为夜晚天气
     */
    private boolean isNight() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Night covers 19:00 to 05:59; hour 18 still counts as day.
        if (hour > 18 || hour < 6) {
            return true;
        }
        return false;
    }

    private void draw() {
        Canvas canvas = surfaceHolder.lockCanvas();
        // lockCanvas returns null when the surface is not available, and the frame is then
        // skipped; unlockCanvasAndPost is only called for a canvas that was locked.
        if (canvas != null) {
            scene.draw(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 绘图类
     */
    public class RenderHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://动态画图
                    // Frames are skipped until setWidth and setHeight have both given non-zero
                    // sizes, but the message is re-posted either way, so the loop keeps polling.
                    if (scene.getWidth() != 0 && scene.getHeight() != 0) {
                        draw();
                    }
                    // Re-posting to the back of the queue lets messages 1 and 2 from other threads
                    // run between frames.
                    renderHandler.sendEmptyMessage(0);
                    break;
                case 1://终止线程
                    // Ends Looper.loop, so run returns and the thread finishes; the pending draw
                    // message is never handled.
                    Looper.myLooper().quit();
                    break;
                case 2://天气更新
                    // The rebuild happens on this thread, between frames; the draw loop that run
                    // started keeps going, so no second draw message is posted.
                    rebuildAnimation();
                    break;
            }
        }
    }

    /**
     * Scene size feeds the draw check in RenderHandler; a zero width or height pauses drawing.
     */
    public void setWidth(int width) {
        scene.setWidth(width);
    }


    public void setHeight (int height) {
        scene.setHeight(height);
    }
}
