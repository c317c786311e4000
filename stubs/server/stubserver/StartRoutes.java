package stubserver;

import java.util.Map;

/** 启动和主页(MainActivity 与四个标签页)用到的路由。 */
class StartRoutes {

    static void register(Map<String, StubServer.Route> r) {
    }
}
