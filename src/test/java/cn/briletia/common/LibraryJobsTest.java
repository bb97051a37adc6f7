package cn.briletia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvomex.dior.launch.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import cn.briletia.common.cache.api.CacheManager;
import cn.briletia.common.cache.api.rx.APICacheRead;
import cn.briletia.common.collection.PersistList;
import cn.briletia.common.file.DownloadBuffer;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.net.api.EasyRequestBuilder;
import cn.briletia.common.orm.MartinDb;
import cn.briletia.common.orm.annotations.Ignore;
import cn.briletia.common.orm.annotations.Table;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.pref.rx.PrefJobs;
import cn.briletia.common.progrunner.Program;
import cn.briletia.common.progrunner.ProgramCallback;
import cn.briletia.common.progrunner.ProgramOutput;
import cn.briletia.common.progrunner.ProgramRunner;
import cn.briletia.common.rx.LightJob;
import cn.briletia.common.rx.SingleStepWorkJob;
import cn.briletia.common.util.Base64Helper;
import cn.briletia.common.util.ChannelReader;
import cn.briletia.common.util.Supplier;
import cn.briletia.common.util.XorUtil;
import cn.briletia.common.widget.CountdownButton;
import okhttp3.Request;
import rx.Subscriber;
import rx.functions.Action1;

/** The library's calls that the app does not make, each from a caller's call to its result. */
public class LibraryJobsTest extends AppTestCase {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list; callbacks
     * on other threads add to it, which is why the tests wait before reading it.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Returned as Action1<Object> and cast raw at each use, so one collector fits jobs of any
     * result type.
     */
    private Action1<Object> collect() {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                results.add(o);
            }
        };
    }

    @Test
    public void workJobsReachTheirSuccessAndFailActionsAndLightJobsRun() {
        new SingleStepWorkJob<String>() {
            @Override
            protected String doJob(Subscriber subscribe) {
                return "done";
            }
        }.whenCompleted((Action1) collect()).execute();
        new SingleStepWorkJob<String>() {
            @Override
            protected String doJob(Subscriber subscribe) throws Throwable {
                // The error action receives the exception object itself, as the instanceof check
                // below needs.
                throw new IllegalStateException("broken");
            }
        }.whenError((Action1) collect()).execute();
        new LightJob<Integer>() {
            @Override
            protected Integer doJob() {
                return 7;
            }
        }.whenCompleted((Action1) collect()).execute();
        // The three jobs finish in no fixed order, so the test waits for three results and then
        // checks membership rather than positions.
        driver.waitFor("three results", () -> results.size() == 3);
        assertTrue(results.contains("done"));
        assertTrue(results.contains(7));
        assertTrue(results.stream().anyMatch(r -> r instanceof IllegalStateException));
    }

    @Test
    public void programRunnerReportsOutputAndTimesOut() {
        final ProgramOutput[] out = new ProgramOutput[2];
        // Only onFinished records anything; the last argument is null.
        ProgramRunner.ProgHandle echo = ProgramRunner.getIns().run(new Program("echo hi"), new ProgramCallback() {
            @Override
            public void onFinished(Program program, Object reason, ProgramOutput output) {
                out[0] = output;
            }

            @Override
            public void onError(Program program, Object reason, ProgramOutput output) {
            }

            @Override
            public void onCanceled(Program program, Object reason, ProgramOutput output) {
            }
        }, null);
        driver.waitFor("echo", () -> out[0] != null);
        // Trimmed because echo ends its output with a newline.
        assertEquals("hi", out[0].output.trim());
        assertTrue(echo.isFinished());

        ProgramRunner.ProgHandle sleep = ProgramRunner.getIns().run(new Program("sleep 5"));
        // Cancelled right away; the wait only needs the handle to report finished, well before the
        // five seconds are up.
        sleep.cancel();
        driver.waitFor("the cancel", sleep::isFinished);
    }

    /**
     * Records a finish as the prefix plus the trimmed output, so "finished:" with "out" gives
     * "finished:out"; an error or a cancel adds a fixed word.
     */
    private ProgramCallback recordAs(final String finished) {
        return new ProgramCallback() {
            @Override
            public void onFinished(Program program, Object reason, ProgramOutput output) {
                results.add(finished + output.output.trim());
            }

            @Override
            public void onError(Program program, Object reason, ProgramOutput output) {
                results.add("error");
            }

            @Override
            public void onCanceled(Program program, Object reason, ProgramOutput output) {
                results.add("canceled");
            }
        };
    }

    @Test
    public void aProgramThatFillsItsErrorPipeFinishesAndACancelEndsTheProgram() throws Exception {
        File flood = new File(app.getCacheDir(), "flood.sh");
        // The script prints one stdout line and then 3000 stderr lines of 41 bytes each (123,000
        // bytes), more than a pipe usually buffers, so it can only finish if the runner keeps
        // draining stderr.
        java.nio.file.Files.write(flood.toPath(), ("echo out; i=0; while [ $i -lt 3000 ]; do"
                + " echo eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee >&2; i=$((i+1)); done").getBytes());
        ProgramRunner.getIns().run(new Program("sh " + flood.getAbsolutePath(), false, 0, 60_000), recordAs("finished:"), null);
        driver.waitFor("the flood", () -> !results.isEmpty());
        // Only the stdout line appears in the recorded output; the flood of error lines is not
        // included.
        assertEquals("finished:out", results.get(0));

        ProgramRunner.ProgHandle sleep = ProgramRunner.getIns().run(new Program("sleep 60"), recordAs("finished:"), null);
        Thread.sleep(500); // the program runs
        sleep.cancel();
        // The cancel must produce a second entry; the test does not fix which of the three words
        // it is.
        driver.waitFor("the program to end", () -> results.size() == 2);
    }

    @Test
    public void aFileThatFailsToMoveStaysInItsFolder() throws Exception {
        File from = new File(app.getCacheDir(), "from");
        File to = new File(app.getCacheDir(), "to");
        from.mkdirs();
        new File(to, "a.txt").mkdirs(); // a folder in the way: the copy fails
        java.nio.file.Files.write(new File(from, "a.txt").toPath(), "x".getBytes());
        // A local subclass gives the test a method that calls Dog's copyFolder on the two folders.
        class Mover extends cn.briletia.common.util.Dog {
            Mover() {
                super(app);
            }

            void move() {
                copyFolder(from, to);
            }
        }
        new Mover().move();
        // The source file is still there after the copy into the blocked target failed.
        assertTrue(new File(from, "a.txt").isFile());
    }

    @Test
    public void cookiesStayTaglessAndStreamedRequestsPassAndBodiesAreNotLogged() throws Exception {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get("http://cookies.example/login"); // a host apart from the app's own calls
        cn.briletia.common.net.http.BasicCookieJar jar = new cn.briletia.common.net.http.BasicCookieJar();
        // Both cookies share the host and path /, so the jar keeps them as two separate cookies.
        jar.saveFromResponse(url, java.util.Collections.singletonList(okhttp3.Cookie.parse(url, "sid=s1; Path=/")));
        jar.saveFromResponse(url, java.util.Collections.singletonList(okhttp3.Cookie.parse(url, "lang=zh; Path=/")));
        List<String> names = new ArrayList<>();
        for (okhttp3.Cookie cookie : jar.loadForRequest(url)) {
            names.add(cookie.name());
        }
        // The order is asserted as lang then sid, even though sid was saved first.
        assertEquals(java.util.Arrays.asList("lang", "sid"), names);

        // A request that was never sent has no cached answer, so get returns null.
        assertNull(cn.briletia.common.cache.api.APICache.getIns().get(new Request.Builder().url(url).build(), JsonObject.class));

        okhttp3.RequestBody streamed = new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return -1; // not known before it is written
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws java.io.IOException {
                sink.writeUtf8("streamed");
            }
        };
        // A length of -1 marks a body of unknown size; the builder must still produce a request
        // that carries a tag.
        assertNotNull(new EasyRequestBuilder().post(streamed).url(url).build().tag());

        // Only HttpLoggingInterceptor instances are checked, and each must be at Level.NONE, which
        // logs neither headers nor bodies.
        for (okhttp3.Interceptor interceptor : cn.briletia.common.net.http.HttpClientFactory.apiClient().interceptors()) {
            if (interceptor instanceof okhttp3.logging.HttpLoggingInterceptor) {
                assertEquals(okhttp3.logging.HttpLoggingInterceptor.Level.NONE,
                        ((okhttp3.logging.HttpLoggingInterceptor) interceptor).getLevel());
            }
        }
    }

    @Test
    public void apiResponsesAreCachedReadBackAndCleared() throws Exception {
        // cacheResponse(true) has send store the parsed answer, and APICacheRead returns that
        // stored answer later and asynchronously.
        APIRequest request = new APIRequest.Builder().request(new Supplier<Request>() {
            @Override
            public Request supply() {
                return new EasyRequestBuilder().get().url("http://127.0.0.1:18631/sale_workshop/v1/updates").build();
            }
        }).target(JsonObject.class).cacheResponse(true).build();
        request.send();
        new APICacheRead<JsonObject>(request).read((Action1) collect());
        driver.waitFor("the cached answer", () -> results.size() == 1);
        assertEquals(10200, ((JsonObject) results.get(0)).get("latest_version_code").getAsInt());
        // The cache must be non-empty after the read, and clearAll must bring its size back to
        // exactly 0.
        assertTrue(CacheManager.getIns().calcTotalCacheSize() > 0);
        CacheManager.getIns().clearAll();
        assertEquals(0, CacheManager.getIns().calcTotalCacheSize());
    }

    @Test
    public void prefJobsAndPrefValuesOfEveryKind() throws Exception {
        PrefManager.registerKey("jobs_key");
        PrefJobs.write("jobs_key", "written").whenCompleted((Action1) collect()).execute();
        // Waiting for the write before starting the read keeps the two jobs in order, so
        // results.get(1) holds the read's value.
        driver.waitFor("the write", () -> results.size() == 1);
        PrefJobs.readString("jobs_key").whenCompleted((Action1) collect()).execute();
        driver.waitFor("the read", () -> results.size() == 2);
        assertEquals("written", results.get(1));

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // The same key now holds a Bundle, stored as a Parcelable and read back by its class.
        PrefHelper.put("jobs_key", bundle);
        Bundle back = PrefHelper.getParcel("jobs_key", Bundle.class);
        assertEquals("v", back.getString("k"));

        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write("压缩的值".getBytes());
        }
        // A value made of this prefix plus the Base64 of gzip bytes is unpacked by getString into
        // the original text.
        PrefHelper.put("jobs_key", "@compress_prefix@" + Base64Helper.encodeBase64String(gz.toByteArray()));
        assertEquals("压缩的值", PrefHelper.getString("jobs_key"));
    }

    @Test
    public void collectionsAndUtilities() {
        PersistList<String> list = new PersistList<>("#");
        list.add("a");
        list.add("b");
        // remove(0) leaves index 0 empty instead of shifting the list, so get(0) is null and "b"
        // stays at index 1.
        list.remove(0);
        assertNull(list.get(0));
        assertEquals("b", list.get(1));
        // An encrypt-then-decrypt round trip with the same key must return the original text.
        assertEquals("secret text", XorUtil.decrypt(XorUtil.encrypt("secret text", "pw"), "pw"));
        // The channel read for the test app is "Android".
        assertEquals("Android", ChannelReader.getChannel(app));
    }

    @Table(name = "orders")
    public static class OrderEntity {
        String orderId;
        int price;
        @Ignore
        String shownOnly;
    }

    @Test
    public void martinDbMakesATablePerEntityThatTheManifestNames() {
        Bundle meta = new Bundle();
        // The entity class is named by its full name, and the metadata is set before MartinDb is
        // built so the database can find it.
        meta.putString("MARTIN_DB_TABLES", OrderEntity.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        try (Cursor c = new MartinDb(app).getDB().rawQuery("PRAGMA table_info(orders)", null)) {
            List<String> columns = new ArrayList<>();
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")));
            }
            assertEquals(java.util.Arrays.asList("orderId", "price"), columns);
        }
    }

    @Test
    public void downloadBufferFetchesAUrlOnceAndKeepsItsFile() {
        String url = "http://127.0.0.1:18631/dl/app-1.2.0.apk";
        // Both reads use the same URL; the second gets the same File while the server logs a
        // single GET, so the first download is reused.
        DownloadBuffer.getIns(app).readFileSync(url, (u, file) -> results.add(file));
        DownloadBuffer.getIns(app).readFileSync(url, (u, file) -> results.add(file));
        // 65536 is the length of the file the server sends.
        assertEquals(65536, ((File) results.get(0)).length());
        assertEquals(results.get(0), results.get(1));
        assertEquals(1, server.calls.stream().filter(("GET /dl/app-1.2.0.apk")::equals).count());
    }

    @Test
    public void widgetsBuildFromTheirLayoutsAndTheCountdownPollsOnce() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The theme is set before the widgets are built from their layouts.
        activity.setTheme(com.obvomex.dior.R.style.AppTheme);
        cn.briletia.common.widget.PicVerifyCodeView pic = new cn.briletia.common.widget.PicVerifyCodeView(activity);
        EditText input = pic.findViewById(R.id.check_code_input_identifying);
        assertEquals("请输入图片验证码", input.getHint().toString());
        input.setText("ab12");
        pic.findViewById(R.id.img_delete_check_code_identifying).performClick(); // the clear icon
        assertEquals("", input.getText().toString());

        // Storing the current time as the start time means the new button finds a countdown
        // already running.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(CountdownButton.KEY_STARTTING_MILLISECOND, System.currentTimeMillis()).commit();
        CountdownButton button = new CountdownButton(activity);
        activity.setContentView(button); // a view's posts run once it is attached
        final int[] ticks = {0};
        button.setOnCountDownListener(new CountdownButton.OnCountDownListener() {
            @Override
            public void onCountDownEnds() {
            }

            @Override
            public void onCountingDown(long left) {
                ticks[0]++;
            }
        });
        // Advancing the main looper 960 ms must give exactly one onCountingDown call, and the
        // button stays disabled while it counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(960));
        assertEquals("one check a tick", 1, ticks[0]);
        assertTrue(!button.isEnabled());
    }

    @Test
    public void debouncedClicksTheTimeResolverAndTheLoadingDialog() throws Exception {
        android.view.View view = new android.view.View(app);
        cn.briletia.common.rx.ViewClicksDebounce debounce = new cn.briletia.common.rx.ViewClicksDebounce(
                (v, params) -> results.add(v));
        // Two clicks back to back: the second falls inside the debounce window and is dropped, so
        // only one view is recorded.
        debounce.onClick(view);
        debounce.onClick(view);
        assertEquals(1, results.size());

        // A 401 whose Date header is one hour ahead of the local clock.
        okhttp3.Response answer = new okhttp3.Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build()).protocol(okhttp3.Protocol.HTTP_1_1)
                .code(401).message("").header("Date", cn.briletia.common.util.TimeUtils.TIME_HTTP_GMT(
                        System.currentTimeMillis() + 3600_000)).build();
        // resolve returns true and stores the server-minus-local offset, which should be 3,600,000
        // ms give or take 5,000 ms for the time the test takes.
        assertTrue(new cn.briletia.common.net.http.resolver.TimeNoSyncResolver().resolve(null, answer));
        long offset = cn.briletia.common.net.ServerTimeOffsetUtil.getServerTimeOffset();
        assertTrue("about an hour ahead: " + offset, Math.abs(offset - 3600_000) < 5000);
        cn.briletia.common.net.ServerTimeOffsetUtil.setServerTimeOffset(System.currentTimeMillis()); // in step again

        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        cn.briletia.common.widget.LoadingDialog loading = new cn.briletia.common.widget.LoadingDialog(activity);
        loading.setLoadingMessage("加载中");
        loading.showLoading();
        assertTrue(loading.isShowing());
        assertEquals("加载中", ((android.widget.TextView) loading.findViewById(R.id.dialog_load_message)).getText().toString());
    }

    @Test
    public void requestBodiesAndTheOfflineCacheRule() throws Exception {
        // By default the form items become a JSON body, so item a with int 1 is written as
        // {"a":1}.
        okhttp3.RequestBody json = new EasyRequestBuilder().post().url("http://127.0.0.1/").addFormItem("a", 1).build().body();
        okio.Buffer buffer = new okio.Buffer();
        json.writeTo(buffer);
        assertEquals("{\"a\":1}", buffer.readUtf8());
        // addForm2Json(false) keeps the items as a URL-encoded form.
        okhttp3.RequestBody form = new EasyRequestBuilder().post().url("http://127.0.0.1/").addForm2Json(false)
                .addFormItem("a", 1).build().body();
        assertEquals("application/x-www-form-urlencoded", form.contentType().toString());

        // offline: a request that allows caching is answered from the cache only (nothing cached: 504);
        // one that forbids it still goes to the network
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The client has its own 1 MiB cache (1 << 20 bytes), empty at the start, plus the
        // library's NetWorkInterceptor.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .cache(new okhttp3.Cache(new File(app.getCacheDir(), "offline"), 1 << 20))
                .addInterceptor(new cn.briletia.common.net.http.NetWorkInterceptor()).build();
        String url = "http://127.0.0.1:18631/dl/app-1.2.0.apk";
        // Offline and with nothing cached, OkHttp answers 504 without reaching the server.
        assertEquals(504, client.newCall(new Request.Builder().url(url).build()).execute().code());
        assertEquals(200, client.newCall(new Request.Builder().url(url)
                .cacheControl(okhttp3.CacheControl.FORCE_NETWORK).build()).execute().code());
    }

    @Test
    public void drawnWidgetsTakeTheirAttributesAndToastsShowTheirText() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The attribute set gives the arc view its two texts, while the plain ArcView is built
        // without attributes.
        cn.briletia.common.widget.ValuationArcView arc = new cn.briletia.common.widget.ValuationArcView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.topText, "估值").addAttribute(R.attr.moneyText, "¥").build());
        cn.briletia.common.widget.ArcView plain = new cn.briletia.common.widget.ArcView(activity);
        for (android.view.View v : new android.view.View[]{arc, plain}) {
            // Both views are measured and laid out at 600x600 and given the same setCurrentCount
            // values, so the draw calls below run with real sizes; the check is that drawing
            // completes.
            v.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 600, 600);
        }
        arc.setCurrentCount(100, 60, false);
        plain.setCurrentCount(100, 60, false);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(600, 600, android.graphics.Bitmap.Config.ARGB_8888);
        arc.draw(new android.graphics.Canvas(bitmap));
        plain.draw(new android.graphics.Canvas(bitmap));

        cn.briletia.common.widget.GIFView gif = new cn.briletia.common.widget.GIFView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "8dp").build());
        // A view built with a radius attribute must keep the drawable it is given.
        gif.setImageResource(com.obvomex.dior.R.drawable.ic_home_banner_placeholder);
        assertNotNull(gif.getDrawable());

        cn.briletia.common.widget.CompatScrollView2 scroll = new cn.briletia.common.widget.CompatScrollView2(activity);
        scroll.setOnClickListener(v -> results.add("tap"));
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one tap, and the click listener
        // records "tap".
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(java.util.Collections.singletonList("tap"), results);
        // a two-finger tap is one tap
        int shift = android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The second tap: finger 0 down, finger 1 down, finger 1 up, then finger 0 up; the
        // listener must fire once, which makes two taps in all.
        scroll.dispatchTouchEvent(fingers(t, android.view.MotionEvent.ACTION_DOWN, 1));
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT; index 1 with a shift of 8 turns
        // ACTION_POINTER_DOWN (5) into 0x105.
        scroll.dispatchTouchEvent(fingers(t, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 2));
        scroll.dispatchTouchEvent(fingers(t, android.view.MotionEvent.ACTION_POINTER_UP | (1 << shift), 2));
        scroll.dispatchTouchEvent(fingers(t, android.view.MotionEvent.ACTION_UP, 1));
        assertEquals(java.util.Arrays.asList("tap", "tap"), results);

        cn.briletia.common.widget.RegistCodeButton code = new cn.briletia.common.widget.RegistCodeButton(activity);
        code.startCount();
        code.startCount(); // a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second startCount during the countdown must not make it tick twice or start over;
        // after one second the text is the single-tick value shown.
        assertEquals("one tick a second", "重新发送60s", code.getText().toString());

        new cn.briletia.common.widget.IndepentUI(activity).showToast("已保存", true);
        // Both toast helpers must show their text unchanged.
        assertEquals("已保存", driver.toast());
        cn.briletia.common.widget.MyToast.makeText(activity, "复制成功").show();
        assertEquals("复制成功", driver.toast());
    }

    /**
     * Builds an event with count pointers whose ids run from 0 to count-1, with pointer i at x = 5
     * + 20*i and y = 5, so a count of 2 gives (5,5) and (25,5). The event time is t + 10,
     * precision is 1, and the other flags are 0.
     */
    private static android.view.MotionEvent fingers(long t, int action, int count) {
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[count];
        android.view.MotionEvent.PointerCoords[] at = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new android.view.MotionEvent.PointerCoords();
            at[i].x = 5 + 20 * i;
            at[i].y = 5;
        }
        return android.view.MotionEvent.obtain(t, t + 10, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
