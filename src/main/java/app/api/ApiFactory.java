package app.api;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import l.h.c.a0;
import l.h.c.c0.o_2;
import l.h.c.j_2;

import q.i_2;
import q.t_2;
import q.x;

import t.b0;
import t.c0.b.k_2;
import t.u;
import t.y;
import t.z;

public class ApiFactory {
   /**
    * Every call builds a fresh client, converter list and proxy; nothing is cached between calls.
    */
   public static ApiService createApi() {

      x.b httpClient = new x.b();
      // Each of these three durations, and the one passed to i_2, is one hour.
      httpClient.x_2 = q.j0.c.a("timeout", 1L, TimeUnit.HOURS);
      httpClient.v = true;
      httpClient.z = q.j0.c.a("timeout", 1L, TimeUnit.HOURS);
      httpClient.y = q.j0.c.a("timeout", 1L, TimeUnit.HOURS);
      httpClient.r = new i_2(0, 1L, TimeUnit.HOURS);

      x client = new x(httpClient);

      j_2 gson = createGson();

      u platform = u.a;
      ArrayList converterFactories = new ArrayList<>();
      ArrayList callAdapterFactories = new ArrayList<>();
      b0.a("https://service.example/api/v1/", "baseUrl == null");
      t_2.a urlBuilder = new t_2.a();
      urlBuilder.a(null, "https://service.example/api/v1/");
      t_2 baseUrl = urlBuilder.a();
      b0.a(baseUrl, "baseUrl == null");
      List<String> pathSegments = baseUrl.f;
      // The base URL must end in "/", which leaves its last path segment empty. Without the slash,
      // as in ".../api/v1", the last segment is "v1" and this throws.
      if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
         String message = "baseUrl must end in /: " + baseUrl;
         throw new IllegalArgumentException(message);
      }
      k_2 plainConverterFactory = new k_2();
      b0.a(plainConverterFactory, "factory == null");
      converterFactories.add(plainConverterFactory);
      t.c0.a.a gsonConverterFactory = new t.c0.a.a(gson);
      b0.a(gsonConverterFactory, "factory == null");
      converterFactories.add(gsonConverterFactory);
      b0.a(client, "client == null");
      b0.a(client, "factory == null");
      Executor executor = platform.a();
      ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
      adapterFactories.addAll(platform.a(executor));
      // The +1 covers the t.a() added first. With the two factories above, the capacity is 3 plus
      // platform.c().
      int converterCount = converterFactories.size() + 1;
      int converterCapacity = platform.c() + converterCount;
      ArrayList allConverterFactories = new ArrayList<>(converterCapacity);
      allConverterFactories.add(new t.a());
      allConverterFactories.addAll(converterFactories);
      allConverterFactories.addAll(platform.b());
      // Both lists are frozen here, so adding to them afterwards throws
      // UnsupportedOperationException.
      List converters = Collections.unmodifiableList(allConverterFactories);
      List adapters = Collections.unmodifiableList(adapterFactories);
      z retrofit = new z(client, baseUrl, converters, adapters, executor, false);
      // ApiService must stay a plain interface that extends nothing, or this throws before any
      // proxy exists.
      if (!ApiService.class.isInterface()) {
         throw new IllegalArgumentException("API declarations must be interfaces.");
      }
      if (ApiService.class.getInterfaces().length > 0) {
         throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
      }
      if (retrofit.f) {
         u validationPlatform = u.a;
         for (Method method : ApiService.class.getDeclaredMethods()) {
            if (!validationPlatform.a(method)) {
               retrofit.a(method);
            }
         }
      }

      return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
            new Class[]{ApiService.class}, new y(retrofit, ApiService.class));
   }

   private static j_2 createGson() {
      HashMap map = new HashMap<>();
      ArrayList<a0> factories = new ArrayList<>();
      ArrayList<a0> hierarchyFactories = new ArrayList<>();
      int factoryCount = factories.size();
      // Both lists are empty, so the capacity is 0 + 0 + 3 = 3 and allFactories stays empty. The
      // reversals change nothing.
      int capacity = hierarchyFactories.size() + factoryCount + 3;
      ArrayList<a0> allFactories = new ArrayList<>(capacity);
      allFactories.addAll(factories);
      Collections.reverse(allFactories);
      ArrayList<a0> reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
      Collections.reverse(reversedHierarchyFactories);
      allFactories.addAll(reversedHierarchyFactories);
      return new j_2(o_2.g, l.h.c.c.IDENTITY, map, false, false, false, true, false, true, false,
            l.h.c.x.DEFAULT, null, 2, 2, factories, hierarchyFactories, allFactories);
   }
}
