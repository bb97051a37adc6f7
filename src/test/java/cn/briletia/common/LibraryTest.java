/*
 * Tests the common library directly rather than through screens: the job-set expression runner
 * with its latch and cancel paths, the Chinese number, query and week helpers, the persisting and
 * locked collections, the keyboard helpers, pref keys, the API request path against a local test
 * server, and a set of single-value checks. Jobs write start and end markers into one shared list,
 * which a test reads for ordering and clears before its next case. Tests that change the default
 * locale or time zone put the old one back in a finally block.
 */
package cn.briletia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.obvomex.dior.launch.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import cn.briletia.common.collection.ReadWriteList;
import cn.briletia.common.exception.APIException;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.net.api.EasyRequestBuilder;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.rx.JobResult;
import cn.briletia.common.rx.JobSet;
import cn.briletia.common.rx.SingleStepJob;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.util.Supplier;
import cn.briletia.common.util.TimeUtils;
import okhttp3.Request;
import rx.functions.Action1;

public class LibraryTest extends AppTestCase {
    /**
     * Start and end markers from every job, as "A<" and "A>"; jobs run on pool threads, so the
     * list is synchronized.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Builds a job that marks its start, sleeps, marks its end and then returns its name or
     * throws; the end marker is added before the throw, so a failing job still records both, and
     * comparing marker positions shows whether two jobs overlapped.
     */
    private SingleStepJob<String> job(final String name, final long sleepMs, final boolean fails) {
        return new SingleStepJob<String>() {
            @Override
            protected String doJob() throws Throwable {
                ran.add(name + "<");
                Thread.sleep(sleepMs);
                ran.add(name + ">");
                if (fails) {
                    throw new IllegalStateException(name + " failed");
                }
                return name;
            }
        };
    }

    /**
     * Adds the jobs in the order given, and the tests pass them so the first is A and the second
     * B, then runs the set and waits until its lifecycle callback fires; the one-element array
     * lets the anonymous callback set a flag that the wait reads.
     */
    private JobSet run(String order, SingleStepJob<?>... jobs) {
        final boolean[] done = {false};
        JobSet set = JobSet.newIns();
        for (SingleStepJob<?> job : jobs) {
            set.add(job);
        }
        set.order(order).lifecycle(new Action1<cn.briletia.common.collection.PersistList<JobResult>>() {
            @Override
            public void call(cn.briletia.common.collection.PersistList<JobResult> results) {
                done[0] = true;
            }
        }).execute();
        driver.waitFor("job set " + order, () -> done[0]);
        return set;
    }

    @Test
    public void jobSetRunsItsJobsInTheOrderOfItsExpression() {
        // A sleeps and then fails, so '>' must not start B: the first marker is A's start, B never
        // starts, and the set reports an error.
        JobSet serial = run("A>B", job("A", 50, true), job("B", 0, false));
        assertEquals("a failed left side stops '>'", Collections.singletonList("A<"), ran.subList(0, 1));
        assertFalse(ran.contains("B<"));
        assertTrue(serial.hasErrors());

        ran.clear();
        // '+' starts B after A ends even though A failed, giving A<, A>, B<, B> in that order, and
        // B's result sits at index 1, the position it was added at.
        JobSet ignoring = run("A+B", job("A", 50, true), job("B", 0, false));
        assertEquals(java.util.Arrays.asList("A<", "A>", "B<", "B>"), ran);
        assertEquals("B", ignoring.getResult(1).data());

        ran.clear();
        // Both sleep 300 ms; each start must come before the other's end, which only holds if the
        // two ran at the same time.
        run("A|B", job("A", 300, false), job("B", 300, false));
        assertTrue("'|' runs both at once: " + ran, ran.indexOf("B<") < ran.indexOf("A>") && ran.indexOf("A<") < ran.indexOf("B>"));

        ran.clear();
        // C's start marker must follow both end markers, so the group in brackets finished as a
        // whole before C began.
        run("(A|B)>C", job("A", 200, false), job("B", 200, false), job("C", 0, false));
        assertTrue("C waits for both: " + ran, ran.indexOf("C<") > ran.indexOf("A>") && ran.indexOf("C<") > ran.indexOf("B>"));
    }

    @Test
    public void aLatchWaitsForAllItsJobsWhenOneOfThemEmitsTwice() {
        final List<Boolean> opened = Collections.synchronizedList(new ArrayList<Boolean>()); // with A done or not
        // B is an observable that emits twice while A sleeps 300 ms; the callback records whether
        // A's result slot is filled when the latch opens, so a single true means B's two emissions
        // neither opened it early nor opened it twice.
        JobSet.newIns().add(job("A", 300, false)).add(rx.Observable.just("b1", "b2")).order("A|B")
                .latch("1 2", results -> opened.add(results.get(0) != null)).execute();
        // Once A has ended, settle() lets any pending latch callback run before the list is
        // checked for exactly one entry.
        driver.waitFor("A", () -> ran.contains("A>"));
        driver.settle();
        assertEquals(Collections.singletonList(true), opened);
    }

    @Test
    public void aJobCanceledBeforeItsThreadStartsStaysCanceledAndRunsAgain() throws Exception {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) cn.briletia.common.rx.inner.RxDispatcher.POOL;
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // Submits as many tasks as the pool's maximum size, each blocked on busy, so the job's
        // task is queued behind them when cancel() is called.
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        SingleStepJob<String> job = job("J", 0, false);
        job.execute();
        job.cancel();
        // Releasing the blockers lets the queued job task reach a thread; waiting for an idle pool
        // with an empty queue makes sure it has run before the status is read, and it must leave
        // the status at CANCELED.
        busy.countDown();
        driver.waitFor("the pool", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        assertEquals(cn.briletia.common.rx.IJob.Status.CANCELED, job.getStatus());
        // A canceled job must accept execute() again without throwing.
        job.execute();
    }

    @Test
    public void numbersQueryValuesAndWeeksReadRight() {
        // Numbers are spelled in Chinese numerals: a sign word before negatives, a leading one
        // before ten, and a zero word standing for the skipped hundreds and tens in 1005.
        assertEquals("负一十五", StringUtils.formatInteger(-15));
        assertEquals("一十", StringUtils.formatInteger(10));
        assertEquals("一千零五", StringUtils.formatInteger(1005));
        // The value runs from after the key's '=' to the next '&', so the trailing '=' padding
        // stays part of the token.
        assertEquals("abc==", StringUtils.getQueryString("bds-dior://web?token=abc==&login=1", "token"));
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // weeks start on Monday
        try {
            // clear() resets every field, so the instants built below carry no seconds or
            // milliseconds from the current time.
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(2024, Calendar.DECEMBER, 22, 10, 0); // a Sunday
            long sunday = c.getTimeInMillis();
            c.set(2024, Calendar.DECEMBER, 16, 0, 0);
            // A Sunday at 10:00 belongs to the week that began six days earlier, so its week start
            // is that Monday at 00:00.
            assertEquals(c.getTimeInMillis(), TimeUtils.getMondayZeroTime(sunday));
            c.set(2024, Calendar.DECEMBER, 18, 10, 0); // a Wednesday
            long wednesday = c.getTimeInMillis();
            c.set(2024, Calendar.DECEMBER, 22, 0, 0);
            // From a Wednesday the week's end is the Sunday four days later at 00:00, not the one
            // before.
            assertEquals(c.getTimeInMillis(), TimeUtils.getSundayZeroTime(wednesday));
            c.set(2024, Calendar.DECEMBER, 31, 10, 0);
            long newYearsEve = c.getTimeInMillis();
            c.set(2025, Calendar.JANUARY, 2, 10, 0);
            // The two instants fall in different years but in one Monday-based week, so isSameWeek
            // must return true across the change of year.
            assertTrue(TimeUtils.isSameWeek(newYearsEve, c.getTimeInMillis()));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void persistListKeepsIndicesAndALookupInAccessOrderWaitsForAGroupedRead() throws Exception {
        cn.briletia.common.collection.PersistList<String> list = new cn.briletia.common.collection.PersistList<>("#");
        list.add("a");
        list.add("b");
        // After "a" is removed, "b" keeps index 1 instead of moving to 0, while realSize() counts
        // only the one entry left.
        assertTrue(list.remove("a"));
        assertEquals("b", list.get(1));
        assertEquals(1, list.realSize());

        // The arguments follow LinkedHashMap's capacity, load factor and access-order flag; in
        // access order, get("a") moves "a" behind "b".
        final cn.briletia.common.collection.ReadWriteMap<String, Integer> map = new cn.briletia.common.collection.ReadWriteMap<>(4, 0.75f, true);
        map.put("a", 1);
        map.put("b", 2);
        // The reader's lookup reorders the map, so it must wait for the read lock held below;
        // join(300) gives it time to run if it did not wait.
        Thread reader = new Thread(() -> map.get("a"));
        map.getReadLock().lock();
        try {
            java.util.Iterator<String> keys = map.keySet().iterator();
            keys.next();
            reader.start();
            reader.join(300);
            keys.next(); // the lookup has not reordered the map under this read
        } finally {
            map.getReadLock().unlock();
        }
        // After unlock the reader finishes, and its access of "a" turns the key order from a, b
        // into b, a.
        reader.join();
        assertEquals(java.util.Arrays.asList("b", "a"), new ArrayList<>(map.keySet()));
    }

    @Test
    public void showingTheKeyboardKeepsAShownKeyboardUp() {
        android.app.Activity login = driver.start(com.obvomex.dior.logic.login.LoginActivity.class);
        android.view.View field = driver.find("et_login_account");
        field.requestFocus();
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The keyboard is already up before either helper runs; each call must leave it visible
        // rather than hide it.
        imm.showSoftInput(field, 0);
        org.robolectric.Shadows.shadowOf(login).setCurrentFocus(field); // Robolectric's activity keeps its focus apart
        // The library helper and the app's own helper of the same name are each checked.
        cn.briletia.common.util.InputMethodUtil.showSoftInput(login);
        assertTrue(org.robolectric.Shadows.shadowOf(imm).isSoftInputVisible());
        com.obvomex.dior.utils.InputMethodUtil.showSoftInput(login);
        assertTrue(org.robolectric.Shadows.shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void prefValueOfARegisteredKeyOutlivesARestartOfPrefManager() {
        // Unregistering and registering the key again must not drop the stored 42; getInt reads it
        // back after the second registration.
        PrefManager.registerKey("library_test_key");
        PrefHelper.put("library_test_key", 42);
        PrefManager.unregisterKey("library_test_key");
        PrefManager.registerKey("library_test_key");
        assertEquals(42, PrefHelper.getInt("library_test_key"));
    }

    @Test
    public void apiRequestParsesTheBeanAndTurnsAnErrorBodyIntoAnAPIException() throws Exception {
        // A GET with an app_name parameter, parsed into a JsonObject by target(); send() returns
        // the parsed bean itself.
        JsonObject update = new APIRequest.Builder().request(request(new EasyRequestBuilder().get()
                .url("http://127.0.0.1:18631/sale_workshop/v1/updates").addUrlParam("app_name", "com.obvomex.dior")))
                .target(JsonObject.class).build().send();
        assertEquals(10200, update.get("latest_version_code").getAsInt());

        try {
            // Wrong credentials: send() throws an APIException built from the error body, carrying
            // its numeric code and the detail text the server returned.
            new APIRequest.Builder().request(request(new EasyRequestBuilder().post()
                    .url("http://127.0.0.1:18631/sale_workshop/v1/login")
                    .addFormItem("email", "staff@example.com").addFormItem("password", "wrong"))).build().send();
            fail("a wrong password is refused");
        } catch (APIException e) {
            assertEquals(40002, e.getCode());
            assertEquals("账号或密码错误", e.getError().detail);
        }
    }

    /**
     * Wraps the builder in a Supplier, so the Request comes from builder.build() each time
     * supply() is called rather than once here.
     */
    private static Supplier<Request> request(final EasyRequestBuilder builder) {
        return new Supplier<Request>() {
            @Override
            public Request supply() {
                return builder.build();
            }
        };
    }

    @Test
    public void mendedSlips() {
        // minutes, not the month, in "HH时mm分"
        Calendar c = Calendar.getInstance();
        // The minute value differs from the month, so the 03 after the hour mark shows the minutes
        // were used.
        c.set(2024, Calendar.DECEMBER, 17, 22, 3, 0);
        assertEquals("12月17日 22时03分", TimeUtils.timeToStr(TimeUtils.MM_DD_HH_MM_CN, c.getTimeInMillis()));
        // Month and day are each padded to two digits.
        assertEquals("20241217", TimeUtils.YYYYMMDD(c.getTimeInMillis()));
        // the HTTP date is read in GMT whatever the device's zone
        TimeZone zone = TimeZone.getDefault();
        // The default zone is moved off GMT so a parse in the device's zone would give a different
        // instant; the finally restores the old zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals(1734472980000L, TimeUtils.TIME_HTTP_GMT_strToTime("Tue, 17 Dec 2024 22:03:00 GMT"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // head() builds a HEAD, and get() after post() a GET
        assertEquals("HEAD", new EasyRequestBuilder().head().url("http://127.0.0.1/").build().method());
        assertEquals("GET", new EasyRequestBuilder().post().get().url("http://127.0.0.1/").build().method());
        // Zero must still produce its numeral.
        assertEquals("零", StringUtils.formatInteger(0));
        // a bad index leaves the list usable
        ReadWriteList<String> list = new ReadWriteList<>();
        try {
            // Index 5 on an empty list is out of range; after the throw, add("y") must still
            // succeed and the list must hold an element.
            list.add(5, "x");
            fail();
        } catch (IndexOutOfBoundsException expected) {
            assertTrue(list.add("y"));
        }
        assertNotNull(list.get(0));
    }
}
