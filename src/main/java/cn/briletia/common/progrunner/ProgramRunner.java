/*
 * Runs shell command lines in child processes on a shared thread pool and reports each outcome to
 * an optional callback on the Android main thread. run() registers a ProgHandle under a generated
 * key, submits a ProgTask that starts the process, and schedules a main-thread sweep. The task
 * streams the process's stdout and stderr into shared StringBuffers and optional files, then
 * removes the handle and reports finished or error. The sweep on the main looper cancels handles
 * whose wait or execution time limit has passed, then reschedules itself. A callback fires only
 * for whichever side removes the handle from the map first.
 */
package cn.briletia.common.progrunner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.briletia.common.asynctask.CustomExecutors;
import cn.briletia.common.util.ProcessUtils;
import cn.briletia.common.util.StreamUtils;
import cn.briletia.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 程序执行器
 */
public class ProgramRunner implements Handler.Callback {

    private static final String TAG = "ProgramRunner";

    /**
     * Message id for the expiry sweep; the result codes below reuse this numbering but are never
     * sent as messages, so the overlap does no harm.
     */
    private static final int MSG_CLEAN_EXPIRED_PROGRAMS = 0xFF01;

    // 等待结束
    private static final int RESULT_TYPE_FINISHED = MSG_CLEAN_EXPIRED_PROGRAMS;

    // 错误
    private static final int RESULT_TYPE_ERROR = MSG_CLEAN_EXPIRED_PROGRAMS + 1;

    // 强制取消
    private static final int RESULT_TYPE_CANCELED = MSG_CLEAN_EXPIRED_PROGRAMS + 2;

    /**
     * ProgramRunner init helper
     */
    private static class InitHelper {
        /**
         * Built the first time getIns() touches the holder class, so the main-looper Handler and
         * the pool are created only once.
         */
        private static final ProgramRunner mIns = new ProgramRunner();
    }

    /**
     * 获取程序执行器单例
     */
    public static ProgramRunner getIns() {
        return InitHelper.mIns;
    }

    // Key: program + nanoTime + token, Value: handle
    private Map<String, ProgHandle> mProgramHandles = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper with this class as its callback, so clearExpiredPrograms always
     * runs on the main thread.
     */
    private Handler mHandler;

    private ExecutorService mThreadPool;

    private ProgramRunner() {
        mHandler = new Handler(Looper.getMainLooper(), this);
        mThreadPool = CustomExecutors.getDefaultParallelExecutor();
    }

    public ProgHandle run(String program) {
        return run(new Program(program));
    }

    public ProgHandle run(String program, boolean isRoot) {
        return run(new Program(program, isRoot));
    }

    public ProgHandle run(Program program) {
        return run(program, null, null);
    }

    public ProgHandle run(String program, ProgramCallback callback, Object token) {
        return run(new Program(program), callback, token);
    }

    public ProgHandle run(String program, boolean isRoot, ProgramCallback callback,
            Object token) {
        return run(new Program(program, isRoot), callback, token);
    }

    public ProgHandle run(Program program, ProgramCallback callback, Object token) {
        return run(program, callback, token, null, null);
    }

    /**
     * The outputFile and errorFile paths are passed to both the handle and the task; the task
     * writes them and the handle reports them only if they were written after execution began.
     */
    @SuppressWarnings("WeakerAccess")
    public ProgHandle run(Program program, ProgramCallback callback, Object token,
            String outputFile, String errorFile) {
        if (program == null) {
            return null;
        }

        // Adding nanoTime keeps repeated calls with the same program and token from sharing a key;
        // the duplicate branch below is reached only if two keys do collide.
        String progTaskKey = "" + program + System.nanoTime() + token;

        // The task appends to these buffers while the handle reads them when building the callback
        // result, which is why thread-safe StringBuffer is used.
        StringBuffer procOut = new StringBuffer();
        StringBuffer procErr = new StringBuffer();
        ProgHandle progHandle = new ProgHandle(program, callback, token, procOut, procErr, outputFile,
                errorFile);

        ProgTask progTask = new ProgTask(progTaskKey, program, procOut, procErr, outputFile, errorFile);
        // On a duplicate key the existing handle is returned and nothing is submitted or
        // scheduled, so the new callback is never called.
        if (mProgramHandles.get(progTaskKey) != null) {
            // 重复提交程序执行任务
            Log.v(TAG, "Error: handle already exists for program: " + bracket(program));
            progHandle = mProgramHandles.get(progTaskKey);
        } else {
            // The handle goes into the map before submission so the task's updateProgramHandle
            // calls can find it even if the pool starts the task at once.
            mProgramHandles.put(progTaskKey, progHandle);

            try {
                Future<?> future = mThreadPool.submit(progTask);
                updateProgramHandle(progTaskKey, future);
            } catch (RejectedExecutionException e) {
                // 任务执行被拒绝
                mProgramHandles.remove(progTaskKey);
                Log.v(TAG, "Program canceled since the pool is full. program: " + bracket(program));
                // The handle is already out of the map, so this error callback is the only one the
                // caller gets, and the later sweep will not see it; a sweep is still scheduled
                // after this block.
                progHandle.notifyCallbackResult(RESULT_TYPE_ERROR, null, "Canceled for RejectedExecutionException");
            }

            // 清理超时的执行句柄
            mHandler.sendEmptyMessageDelayed(MSG_CLEAN_EXPIRED_PROGRAMS, program.getExecTimeLimit());
        }

        return progHandle;
    }

    /**
     * Removing the handle is what makes each outcome reported at most once: if the sweep already
     * removed an expired handle, remove returns null here and no second callback fires.
     */
    private void notifyProgramResult(String taskKey, int resultType) {
        ProgHandle handle = mProgramHandles.remove(taskKey);
        if (handle != null) {
            handle.notifyCallbackResult(resultType);
            Log.v(TAG, "Program finished. with resultType:" + resultType(resultType)
                    + ". program: " + bracket(handle.mProgram));
        }
    }

    /**
     * Called from the worker thread once the process starts; setting a start time moves the handle
     * from the wait limit to the execution limit in calcLeftValidTime.
     */
    private void updateProgramHandle(String progTaskKey, long execStartTime, Process execProc) {
        ProgHandle handle = mProgramHandles.get(progTaskKey);
        if (handle != null) {
            handle.setMappingProcess(execProc);
            handle.setExecStartTime(execStartTime);
        }
    }

    private void updateProgramHandle(String progTaskKey, Future<?> future) {
        ProgHandle handle = mProgramHandles.get(progTaskKey);
        if (handle != null) {
            handle.setMappingFuture(future);
        }
    }

    /**
     * Returns true for every message, so no other handling of the main-looper message follows.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLEAN_EXPIRED_PROGRAMS:
                clearExpiredPrograms();
                break;
        }
        return true;
    }

    private void clearExpiredPrograms() {
        // Pending sweeps are dropped first so that only the one rescheduled at the end remains.
        mHandler.removeMessages(MSG_CLEAN_EXPIRED_PROGRAMS);

        if (!mProgramHandles.isEmpty()) {
            Iterator<Map.Entry<String, ProgHandle>> itr = mProgramHandles.entrySet().iterator();
            long now = System.currentTimeMillis();
            // Tracks the soonest remaining limit among live handles; it stays Long.MAX_VALUE only
            // if every entry was removed.
            long minValidTime = Long.MAX_VALUE;
            while (itr.hasNext()) {
                ProgHandle handle = itr.next().getValue();
                if (handle == null) {
                    itr.remove();
                    continue;
                }
                long validTime = handle.calcLeftValidTime(now);
                // A negative value means the limit has passed, for example a 60000 ms execution
                // limit started at time 1000 and checked at 62000 gives -1000.
                if (validTime < 0) {
                    // 超时, 强制移除并取消
                    itr.remove();
                    // The callback is sent before cancel(), and since the entry is already
                    // removed, the worker's later notifyProgramResult finds nothing and stays
                    // silent.
                    handle.notifyCallbackResult(RESULT_TYPE_CANCELED, null, "Time expired.");
                    handle.cancel();
                    Log.v(TAG, "Program canceled since time expired. program: "
                            + bracket(handle.mProgram));
                } else {
                    // 时限没到, 更新下次清理缓存间隔
                    minValidTime = Math.min(minValidTime, validTime);
                }
            }

            // 间隔最小 5秒
            minValidTime = Math.max(minValidTime, 5 * 1000);
            // The next sweep runs when the nearest handle could expire, but never sooner than 5
            // seconds; while the map is non-empty it keeps rescheduling, and once it is empty no
            // further sweep is queued.
            mHandler.sendEmptyMessageDelayed(MSG_CLEAN_EXPIRED_PROGRAMS, minValidTime);
        }
    }

    /**
     * The work done on a pool thread for one run() call; it shares the output buffers with its
     * ProgHandle and finds the handle again only through mHandleKey.
     */
    private class ProgTask implements Runnable {

        private final String mHandleKey;

        private final Program mProgram;

        private final StringBuffer mProcOut;

        private final StringBuffer mProcErr;

        private final String mOutputFile;

        private final String mErrorFile;

        private ProgTask(String handleKey, Program program, StringBuffer procOut, StringBuffer procErr,
                String outputFile, String errorFile) {
            mHandleKey = handleKey;
            mProgram = program;
            mProcOut = procOut;
            mProcErr = procErr;
            mOutputFile = outputFile;
            mErrorFile = errorFile;
        }

        @Override
        public void run() {
            // Taken before the process is started, so the execution limit also covers process
            // startup.
            long execStartTime = System.currentTimeMillis();
            Process exec = null;

            try {
                // Root programs run through "su -c" with the whole command line as one argument;
                // other programs go through Runtime.exec(String), which splits the command on
                // whitespace.
                if (mProgram.isRoot()) {
                    exec = Runtime.getRuntime().exec(
                            new String[] { "su", "-c", mProgram.getProg() });
                } else {
                    exec = Runtime.getRuntime().exec(mProgram.getProg());
                }

                Log.v(TAG, "Program running in process " + exec
                        + ". program: " + bracket(mProgram));
                updateProgramHandle(mHandleKey, execStartTime, exec);

                // 获取输出/ 错误
                // Stderr is read on its own thread while this one reads stdout, so a full pipe of
                // either never blocks the program.
                final InputStream errorStream = exec.getErrorStream();
                // A one-slot array lets the reader thread hand its IOException back to this
                // thread, where it is rethrown after join so it takes the error path.
                final IOException[] errorFailure = new IOException[1];
                Thread errorReader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleProcessOutput(errorStream, mProcErr, mErrorFile);
                        } catch (IOException e) {
                            errorFailure[0] = e;
                        }
                    }
                });
                errorReader.start();
                handleProcessOutput(exec.getInputStream(), mProcOut, mOutputFile);
                // Waiting for the stderr reader before waitFor keeps both buffers complete when
                // the finished callback reads them.
                errorReader.join();
                if (errorFailure[0] != null) {
                    throw errorFailure[0];
                }

                exec.waitFor();
            } catch (Throwable t) {
                // Any failure, including an interrupt from cancel, appends its message to the
                // error buffer and reports an error; the return skips the finished report.
                t.printStackTrace();
                mProcErr.append(t.getMessage());
                notifyProgramResult(mHandleKey, RESULT_TYPE_ERROR);
                return;
            } finally {
                // Runs on both paths, so the child process is destroyed even after a normal exit
                // or when an exception was thrown.
                if (exec != null) {
                    try {
                        exec.destroy();
                    } catch (Throwable ignore) {
                    }
                }
            }

            notifyProgramResult(mHandleKey, RESULT_TYPE_FINISHED);
        }

        /**
         * Copies the stream line by line into memory and optionally a file, each with its own size
         * limit, and closes the reader and writer in all cases.
         */
        private void handleProcessOutput(final InputStream in, final StringBuffer memDest,
                String fileDest) throws IOException {

            final long fileOutputLimit = mProgram.getFileOutputLimit();
            final long memOutputLimit = mProgram.getCallbackOutputLimit();
            // Whichever thread calls this is checked for interrupts, so for stderr it is the
            // separate reader thread rather than the pool thread.
            final Thread workThread = Thread.currentThread();

            long memReadSize = 0;
            long fileReadSize = 0;
            boolean outputFull = false;

            BufferedReader inRd = null;
            BufferedWriter outWr = null;
            try {
                inRd = new BufferedReader(new InputStreamReader(in));

                // An existing file at the path is deleted and recreated, so every run starts with
                // an empty file.
                if (fileDest != null) {
                    File destFile = new File(fileDest);
                    // recreate
                    if (destFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        destFile.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    destFile.createNewFile();
                    outWr = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(destFile)));
                }

                String line;
                while ((line = inRd.readLine()) != null) {
                    // Reading stops on the line after one that neither destination accepted, or on
                    // interrupt; the reader is then closed without draining the rest.
                    if (outputFull || workThread.isInterrupted()) {
                        break;
                    }
                    // Set to true and cleared only if at least one destination takes the line.
                    outputFull = true;

                    // Each line counts its length plus one for the newline; with a memory limit of
                    // 10, "abcd" brings the total to 5 and is kept, but a second "efgh" brings it
                    // to 10, which is not below the limit, so it is dropped.
                    memReadSize += (line.length() + 1);
                    if (memReadSize < memOutputLimit) {
                        memDest.append(line).append("\n");
                        outputFull = false;
                    }

                    // Counted separately from the memory total, so a line can reach the file after
                    // memory is full, or the reverse.
                    fileReadSize += (line.length() + 1);
                    if (outWr != null && fileReadSize < fileOutputLimit) {
                        outWr.write(line + "\n");
                        outputFull = false;
                    }
                }
            } finally {
                StreamUtils.closeReader(inRd);
                StreamUtils.closeWrite(outWr);
            }
        }
    }

    /**
     * Tracks one submitted program for the caller: its limits, its Future and Process for
     * cancellation, and the callback with the output it has collected.
     */
    public static class ProgHandle {

        private final Program mProgram;

        /**
         * Set when the handle is built in run(), so the wait limit covers time queued in the pool.
         */
        private final long mWaitStartTime;

        private final long mWaitTimeLimit;

        private long mExecTimeLimit;

        /**
         * Stays -1 until the process has started; calcLeftValidTime, createProgramOutput and
         * checkFileModifiedTime all branch on it.
         */
        private long mExecStartTime = -1;

        private Process mProc;

        private Future mFuture;

        private final String mOutFilePath;

        private final String mErrFilePath;

        private final Object mToken;

        private ProgramCallback mProgramCallback;

        private StringBuffer mProcOut = null;

        private StringBuffer mProcErr = null;

        /**
         * Shared by all handles to deliver callbacks on the main thread.
         */
        private static final Handler mHandler = new Handler(Looper.getMainLooper()); // main thread

        /**
         * Tells "no Future yet" apart from a set Future, so isFinished reports false until
         * submission has finished.
         */
        private boolean mFutureSetted = false;

        ProgHandle(Program program, ProgramCallback callback, Object token, StringBuffer procOut,
                StringBuffer procErr, String outputFile, String errorFile) {
            mProgram = program;

            mWaitStartTime = System.currentTimeMillis();
            mWaitTimeLimit = program.getWaitTimeLimit();
            mExecTimeLimit = program.getExecTimeLimit();

            mOutFilePath = outputFile;
            mErrFilePath = errorFile;

            mToken = token;

            // Without a callback the buffers are not kept, so callback-less runs hold no reference
            // to the task's output.
            if (callback != null) {
                mProgramCallback = callback;
                mProcOut = procOut;
                mProcErr = procErr;
            }
        }

        private synchronized void setMappingProcess(Process process) {
            mProc = process;
        }

        private synchronized void setMappingFuture(Future future) {
            mFuture = future;
            mFutureSetted = true;
        }

        private synchronized void setExecStartTime(long execStartTime) {
            mExecStartTime = execStartTime;
        }

        /**
         * Interrupting the Future alone may not stop a thread blocked in a read, so the process is
         * destroyed as well; both steps are skipped if their object is not yet set.
         */
        public synchronized void cancel() {
            try {
                if (mFuture != null) {
                    // interrupt notify only
                    mFuture.cancel(true);
                }
                // The process goes too, which ends the worker's blocked read of its output.
                if (mProc != null) {
                    mProc.destroy();
                }
            } catch (Throwable t) {
                Log.v(TAG, "cancel program running thread. ", t);
            }
        }

        public synchronized boolean isFinished() {
            if (!mFutureSetted) {
                return false;
            } else if (mFuture == null) {
                return true;
            } else {
                return mFuture.isCancelled() || mFuture.isDone();
            }
        }

        /**
         * Once started, the remaining time is measured from execution start and capped at 8 hours;
         * before that, from handle creation and capped at 30 minutes, so the sweep never waits
         * longer than those caps.
         */
        private synchronized long calcLeftValidTime(long now) {
            return mExecStartTime > 0 ?
                    // 执行时限
                    Math.min(mExecTimeLimit + mExecStartTime - now, 8L * 60 * 60 * 1000)
                    :
                    // 等待执行时限
                    Math.min(mWaitTimeLimit + mWaitStartTime - now, 30L * 60 * 1000);
        }

        private void notifyCallbackResult(int resultType) {
            notifyCallbackResult(resultType, null, null);
        }

        /**
         * Output is captured at call time; the replaced strings override it, which lets cancel and
         * rejection paths send a fixed error text.
         */
        private void notifyCallbackResult(final int resultType, String replacedOutput,
                String replacedError) {
            // Read into a local so the posted runnable uses the callback present now.
            final ProgramCallback cbk = mProgramCallback;
            if (cbk != null) {
                final ProgramOutput output = createProgramOutput();
                if (replacedOutput != null) {
                    output.output = replacedOutput;
                }
                if (replacedError != null) {
                    output.error = replacedError;
                }
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            switch (resultType) {
                                case RESULT_TYPE_FINISHED:
                                    cbk.onFinished(mProgram, mToken, output);
                                    break;
                                case RESULT_TYPE_CANCELED:
                                    cbk.onCanceled(mProgram, mToken, output);
                                    break;
                                default:
                                    cbk.onError(mProgram, mToken, output);
                                    break;
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                };
                // Runs in place when already on the main thread, otherwise it is posted there; any
                // exception thrown by the callback is caught and dropped.
                if (ProcessUtils.isMainThread()) {
                    task.run();
                } else {
                    mHandler.post(task);
                }
            }
        }

        /**
         * Builds the result from the buffers and the timestamps, using -1 as the execution time
         * when the process never started.
         */
        private ProgramOutput createProgramOutput() {
            String output = mProcOut == null ? null : mProcOut.toString();
            String error = mProcErr == null ? null : mProcErr.toString();

            long now = System.currentTimeMillis();
            // Before execution the whole elapsed time counts as waiting; afterwards waiting ends
            // at the start time, for example created at 1000, started at 1500 and finished at 4000
            // gives 500 waiting and 2500 executing.
            if (mExecStartTime < 0) {
                // 从未启动执行
                return new ProgramOutput(output, error, now - mWaitStartTime, -1L);
            } else {
                // A path is reported only if the file has content and was changed at or after
                // execution start.
                String realOutputFile = checkFileModifiedTime(mOutFilePath) ? mOutFilePath : null;
                String realErrorFile = checkFileModifiedTime(mErrFilePath) ? mErrFilePath : null;
                return new ProgramOutput(output, error,
                        mExecStartTime - mWaitStartTime,
                        now - mExecStartTime,
                        realOutputFile,
                        realErrorFile);
            }
        }

        /**
         * Returns false before the process has started or when no path was given, so no file is
         * reported then.
         */
        private boolean checkFileModifiedTime(String filePath) {
            if (mExecStartTime <= 0 || filePath == null) {
                // 从未执行或者 文件输出未打开
                return false;
            }

            File destFile = new File(filePath);
            // A zero-length file is treated as not written.
            return destFile.length() > 0 && destFile.lastModified() >= mExecStartTime;
        }
    }

    /**
     * Makes program text fit on one log line by removing every newline and wrapping it in
     * brackets, for example "ls\n-l" becomes "[ls-l]"; null gives "[null]", as does text
     * StringUtils reports empty after removal.
     */
    private static String bracket(String text) {
        if (text == null) {
            return "[null]";
        } else {
            StringBuilder sb = new StringBuilder(text);
            // Walking from the end keeps the indices of unvisited characters valid while deleting.
            for (int i = sb.length() - 1; i >= 0; --i) {
                if (sb.charAt(i) == '\n') {
                    sb.deleteCharAt(i);
                }
            }
            text = sb.toString();

            return "[" + (StringUtils.isEmpty(text) ? "null" : text) + "]";
        }
    }

    /**
     * Passes the program's command text, or null for a null program.
     */
    private static String bracket(Program prog) {
        return bracket(prog == null ? null : prog.getProg());
    }

    /**
     * Labels result codes for log messages; any other value is shown as its number in brackets.
     */
    private static String resultType(int type) {
        String typeStr;
        switch (type) {
            case RESULT_TYPE_FINISHED:
                typeStr = "[finished]";
                break;
            case RESULT_TYPE_ERROR:
                typeStr = "[error]";
                break;
            case RESULT_TYPE_CANCELED:
                typeStr = "[canceled]";
                break;
            default:
                typeStr = "[" + type + "]";
                break;
        }
        return typeStr;
    }

}
