/*
 * Keeps its own stack of Robolectric activity controllers and copies what the app asks the system
 * to do. Each settle runs the main looper, starts the activities and services the app launched,
 * drops finished activities and resumes the one beneath. It repeats until the looper and
 * ExecutorFactory's pools are quiet. Actions such as click, type, drag and back end with a settle,
 * so a test can read the outcome right after. Intents the driver does not handle itself go to
 * external, where camera and gallery later find the newest request to answer. recreate and deliver
 * together keep a rebuilt screen paused until its result arrives.
 */
package com.obvomex.dior.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import cn.briletia.common.executor.ExecutorFactory;

import com.obvomex.dior.DiorConstans;

/**
 * Runs the app's activities under Robolectric as a user would meet them: the activities the app
 * starts are started in turn (the newest is the screen), and views are found by id name in the
 * screen, its newest dialog and its popup.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activities in the order they were started; the last one is the screen. follow removes an
     * entry once its activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public <T extends Activity> T start(Class<T> clazz) {
        return start(new Intent(app, clazz));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        // Launches without waiting, then settles so that what the new activity started has run
        // before it is returned.
        launch(intent);
        settle();
        return (T) screen();
    }

    private void launch(Intent intent) {
        Class<? extends Activity> clazz = activityClass(intent);
        ActivityInfo info = activityInfo(clazz);
        // Only singleTask and singleTop entries may reuse a running instance; with any other mode,
        // or an activity missing from the manifest, a new activity is always added.
        boolean single = info != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP);
        // Searches from the top down, so the newest unfinished instance of the class is the one
        // reused; both modes clear the activities above it.
        for (int i = stack.size() - 1; i >= 0 && single; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass() == clazz && !c.get().isFinishing()) {
                // singleTask: the activities above it are cleared, and it gets the new intent
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).get().finish();
                }
                // The reused activity gets onNewIntent and then resumes; no new controller is
                // added.
                c.newIntent(intent);
                c.resume();
                return;
            }
        }
        // The current screen is paused before the new one is set up, and setup takes the new
        // activity through create, start, resume and visible.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(clazz, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Expects an explicit intent, whose component names the class; an unknown class
            // becomes an unchecked error.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityInfo activityInfo(Class<?> clazz) {
        try {
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, clazz.getName()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null means the manifest declares no such activity; launch then uses the standard
            // mode, and follow sends such intents to external.
            return null;
        }
    }

    /** Runs the main looper and waits for the app's background jobs until all is quiet. */
    public void settle() {
        // Counts passes in a row with nothing to do. Five quiet passes, 20 ms apart, end the wait,
        // and 15 seconds bound it if work never stops.
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            // A busy pass resets the count, so work a pool thread posts to the looper is caught on
            // a later pass.
            quiet = busy() ? 0 : quiet + 1;
            sleep(20);
        }
    }

    /** Settles until the condition holds; fails after a while. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The deadline is checked before each settle, so the final settle may run past 15 seconds
        // before the condition is checked again.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle();
        }
    }

    private boolean busy() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        // Looks at all five ExecutorFactory pools; a pool that is not a ThreadPoolExecutor can't
        // be inspected and counts as idle.
        for (ExecutorService pool : new ExecutorService[]{ExecutorFactory.getLightPool(), ExecutorFactory.getMiddlePool(),
                ExecutorFactory.getHeavyPool(), ExecutorFactory.getSuperHeavyPool(), ExecutorFactory.getSinglePool()}) {
            if (pool instanceof ThreadPoolExecutor
                    && (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the app asked to start, and drops the activities that finished. */
    private void follow() {
        Intent next;
        // Drains every activity start the app has made since the last pass.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only explicit intents for an activity in this app's manifest are launched; implicit
            // intents and those for other packages go to external.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
                    && activityInfo(activityClass(next)) != null) {
                launch(next);
                // Idles the looper at once so the new activity's posted work runs before the next
                // start is taken.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                external.add(next);
            }
        }
        // Started services run their command at once and are not kept.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            runService(next);
        }
        // top stays true only while every activity above the current index has been removed, so
        // only clearing from the top resumes the one beneath. With A, B and C stacked and C
        // finishing, C is removed at index 2, which then equals the size 2, so B resumes; if B
        // finishes too, A resumes the same way.
        boolean top = true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                c.pause().stop().destroy();
                if (top && i > 0 && i == stack.size()) {
                    stack.get(i - 1).resume();
                }
            } else {
                top = false;
            }
        }
    }

    /** A started service of the app's own runs its command, as the system would run it. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends android.app.Service> clazz =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Each start builds and creates a new service and gets a startId that counts up from 1
            // over the driver's life.
            Robolectric.buildService(clazz, intent).create().startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            // A service class that can't be loaded is recorded as an external intent.
            external.add(intent);
        }
    }

    private int serviceStarts;

    /** Intents the app started that no activity of its own answers (installer, settings, camera…). */
    public final List<Intent> external = new ArrayList<>();

    /**
     * Null while nothing has been started.
     */
    public Activity screen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The screen gets the answer of an activity it started for a result. */
    public void answer(Intent request, int resultCode, Intent data) {
        deliver(request, resultCode, data);
        settle();
    }

    /**
     * Set by recreate: the rebuilt screen stays unresumed until deliver hands it a result.
     */
    private boolean resumeAfterAnswer;

    /**
     * The system ends the screen (as when memory runs low behind the camera) and makes it anew from
     * its saved state; as on a device, it resumes once the answer it waits for has come.
     */
    public void recreate() {
        // The top controller is replaced. The old activity saves its state and is destroyed, and a
        // new one of the same class and intent is created from that state, stopping short of
        // resume.
        ActivityController<? extends Activity> old = stack.remove(stack.size() - 1);
        android.os.Bundle state = new android.os.Bundle();
        old.pause().saveInstanceState(state).stop().destroy();
        stack.add(Robolectric.buildActivity(old.get().getClass(), old.get().getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state));
        resumeAfterAnswer = true;
    }

    private void deliver(Intent request, int resultCode, Intent data) {
        // The result reaches the current screen as if the activity it started had returned.
        shadowOf(screen()).receiveResult(request, resultCode, data);
        if (resumeAfterAnswer) {
            resumeAfterAnswer = false;
            // Resumes and shows the screen once, on the first result after recreate.
            stack.get(stack.size() - 1).resume().visible();
        }
    }

    /** The camera app writes the image file to the output of the screen's newest camera request and answers OK. */
    public void camera(String path) throws java.io.IOException {
        camera(path, true);
    }

    /** As camera(path); without settling, what the answer starts is still under way. */
    public void camera(String path, boolean settle) throws java.io.IOException {
        // Takes the newest image capture request out of external; the picture goes where that
        // request's output uri points.
        Intent request = newest(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // file_paths.xml: the FileProvider's photos and external_photos are the DemoApp folders of the inner and external cache
        String dir = output.getPathSegments().get(0).equals("photos") ? DiorConstans.APP_CACHE_DIR : DiorConstans.EXTERNAL_CACHE_DIR;
        // The copy is named after the uri's last segment in the chosen folder and replaces a file
        // left by an earlier shot.
        java.nio.file.Files.copy(java.nio.file.Paths.get(path), java.nio.file.Paths.get(dir, output.getLastPathSegment()),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        deliver(request, Activity.RESULT_OK, null);
        if (settle) {
            settle();
        }
    }

    /** The gallery answers the screen's newest pick with an image whose media store file is the given one. */
    public void gallery(String path) {
        // Takes the newest pick request out of external. The provider registered for the media
        // authority answers any query with one row whose DATA column is the given file, so the app
        // resolves the returned uri to that path.
        Intent request = newest(Intent.ACTION_PICK);
        final String file = new java.io.File(path).getAbsolutePath();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file});
                return cursor;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/*";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // The provider ignores the uri, so this fixed uri always maps to the given file.
        answer(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
    }

    /**
     * Searches from the end so the latest request of that action is answered, and removes it so a
     * later call can't answer it twice; if there is none, the test fails.
     */
    private Intent newest(String action) {
        for (int i = external.size() - 1; i >= 0; i--) {
            if (action.equals(external.get(i).getAction())) {
                return external.remove(i);
            }
        }
        throw new AssertionError("the screen asked for no " + action);
    }

    public void back() {
        // Back goes to the screen's own handler; the settle that follows drops the screen if it
        // finished.
        screen().onBackPressed();
        settle();
    }

    /** The views that show on top, newest first: the popup, the dialog, the screen. */
    public List<View> roots() {
        // The order matters: find searches these roots in turn, so a popup view wins over a view
        // with the same id in the dialog or the screen.
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // A popup or dialog that belongs to a covered activity is left out, so windows of earlier
        // screens are not searched.
        if (popup != null && popup.isShowing() && ownedByScreen(popup.getContentView().getContext())) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownedByScreen(dialog.getContext())) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (screen() != null) {
            roots.add(screen().getWindow().getDecorView());
        }
        return roots;
    }

    private boolean ownedByScreen(android.content.Context context) {
        // Unwraps context wrappers, such as a theme wrapper, until it reaches an activity or a
        // context that is not a wrapper.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == screen();
    }

    /** "id" or "id#N": the (N-th, from 0) shown view with that id name. */
    public View find(String idAndIndex) {
        // For list#2 the name is list and the index is 2; without #, the index is 0.
        String name = idAndIndex.contains("#") ? idAndIndex.substring(0, idAndIndex.indexOf('#')) : idAndIndex;
        int index = idAndIndex.contains("#") ? Integer.parseInt(idAndIndex.substring(idAndIndex.indexOf('#') + 1)) : 0;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        // Matches are counted across roots in order, so index N can run on from the popup into the
        // dialog and the screen; the first root that takes the count past N gives the answer.
        for (View root : roots()) {
            collect(root, id, found);
            if (found.size() > index) {
                return found.get(index);
            }
        }
        throw new AssertionError("no shown view " + idAndIndex + " on " + screen());
    }

    private static void collect(View v, int id, List<View> found) {
        // A view that is not visible hides its whole subtree, so neither it nor its children are
        // counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** The titles of a MagicIndicator's strip, space-separated. */
    public String titles(String indicatorId) {
        // Takes the indicator's first child as a CommonNavigator and each child of its title strip
        // as a TextView.
        android.widget.LinearLayout strip = ((net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator)
                ((ViewGroup) find(indicatorId)).getChildAt(0)).getTitleContainer();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** A finger's tap: a text's link runs, else the nearest view from this one up that takes clicks gets it. */
    public void click(String id) {
        View v = find(id);
        // A text that holds any ClickableSpan runs its first span instead of a click, the way a
        // tap on a link would.
        CharSequence shown = v instanceof TextView ? ((TextView) v).getText() : null;
        android.text.style.ClickableSpan[] links = shown instanceof android.text.Spanned
                ? ((android.text.Spanned) shown).getSpans(0, shown.length(), android.text.style.ClickableSpan.class)
                : new android.text.style.ClickableSpan[0];
        if (links.length > 0) {
            links[0].onClick(v);
            settle();
            return;
        }
        // Climbs to the nearest clickable ancestor but stops below an AdapterView, so a list row
        // is handled as an item.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        // If the click went unhandled and the view is a row of an AdapterView, the list's item
        // click runs for that row's position.
        if (!v.performClick() && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)));
        }
        settle();
    }

    /** A tap on row N of the shown RecyclerView with that id. */
    public void clickRow(String listId, int row) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) find(listId);
        // Lays the list out 1080 wide and up to 20000 tall so that rows far down have holders; a
        // row beyond that height has no holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    public int rows(String listId) {
        // The count comes from the adapter, not from the rows laid out on screen.
        return ((android.support.v7.widget.RecyclerView) find(listId)).getAdapter().getItemCount();
    }

    /** A finger drag on the view: down (dy > 0) or up (dy < 0). */
    public void drag(String id, float dy) {
        View v = find(id);
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // A downward drag starts 10 px from the top; an upward one starts 10 px above the larger
        // of the height and the distance. For a 400 px view and dy = -600, it starts at 590 and
        // ends at -10.
        float y = dy > 0 ? 10 : Math.max(v.getHeight(), -dy) - 10;
        // Down, two moves 50 ms apart, then up, all with the same down time, so the view sees them
        // as one gesture.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /**
     * setText fires the field's text watchers, and the settle then runs what they started.
     */
    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        settle();
    }

    /** The shown views with their id names and texts, one a line. */
    public String tree() {
        StringBuilder out = new StringBuilder("screen: " + (screen() == null ? "none" : screen().getClass().getSimpleName()) + "\n");
        for (View root : roots()) {
            dump(root, "", out);
        }
        return out.toString();
    }

    private void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // An id with no resource name throws on lookup and is printed without an id.
        if (v.getId() != View.NO_ID) {
            try {
                id = " @" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = "";
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only views with an id or a text are printed, but the children of unprinted views are
        // still walked, one level deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append(indent).append(v.getClass().getSimpleName()).append(id).append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The text of the newest toast, the app's own (MyToast) or a plain one; null when none showed. */
    public String toast() {
        // Uses the tv_content text when the toast's view has that view, and otherwise the toast's
        // plain text.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View content = toast.getView() == null ? null
                : toast.getView().findViewById(app.getResources().getIdentifier("tv_content", "id", app.getPackageName()));
        return content instanceof TextView ? ((TextView) content).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
