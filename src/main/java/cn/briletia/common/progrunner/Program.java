/*
 * Holds an immutable run configuration for one program: the command string, a root flag, wait and
 * exec time limits in milliseconds, and output size limits in bytes. The constructors chain down
 * to the full one, which caps each limit at its MAX_ constant with Math.min. The getters then
 * replace any zero or negative stored limit with a fallback, so callers always receive a positive
 * value.
 */
package cn.briletia.common.progrunner;

/**
 * 记录程序的配置：超时时间等
 */
public class Program {
    /**
     * The products are computed as int before widening to long; eight hours gives 28,800,000 ms,
     * well within int range.
     */
    public static final long MAX_EXEC_TIME = 3600 * 1000 * 8;        //程序最大执行时间，目的是为了防止程序死循环，最多可以运行的最长时间
    public static final long MAX_WAIT_TIME = 30 * 60 * 1000;         //程序最大等待时间，最多可以队列等待的最大时间
    public static final long MAX_FILE_OUTPUT_LIMIT  = 100 * 1024 * 1024; //程序最多输出文件的大小限制，目前是100M
    public static final long MAX_CALLBACK_OUTPUT_LIMIT = 100 * 1024; //程序回调字符串的最大输出限制，也是默认值，目前是100K

    public static final long DEFAULT_EXEC_TIME 	= 30 * 1000;       //默认执行时间限制，即程序最多启动后多久内没有结束，这时会抛出超时
    public static final long DEFAULT_WAIT_TIME 	= 3 * 60 * 1000;   //默认等待时间限制，即排队的任务，若超过多久仍没轮到自己执行，就会抛出
    public static final long DEFAULT_FILE_OUTPUT_LIMIT = 4 * 1024 * 1024; //程序默认文件的输出限制，目前是4M

    private final String prog;
    private final boolean root;
    private final long execTimeLimit;
    private final long waitTimeLimit;
    private final long fileOutputLimit;
    private final long callbackOutputLimit;

    public Program(String prog) {
        this(prog, false);
    }

    public Program(String prog, boolean root) {
        // This uses a 3-minute wait and a 30-second exec limit; note that the argument order is
        // wait before exec.
        this(prog, root, DEFAULT_WAIT_TIME, DEFAULT_EXEC_TIME);
    }

    public Program(String prog, boolean root, long waitTimeLimit, long execTimeLimit) {
        this(prog, root, waitTimeLimit, execTimeLimit, DEFAULT_FILE_OUTPUT_LIMIT, MAX_CALLBACK_OUTPUT_LIMIT);
    }

    public Program(String prog, boolean root, long waitTimeLimit, long execTimeLimit, long fileOutputLimit, long callbackOutputLimit) {
        this.prog = prog;
        this.root = root;
        // Only the upper bound is enforced here. For example, a 3,600,000 ms wait is capped to
        // 1,800,000, while a 0 or negative value is kept and later replaced by the getter.
        this.waitTimeLimit = Math.min(waitTimeLimit, MAX_WAIT_TIME);
        this.execTimeLimit = Math.min(execTimeLimit, MAX_EXEC_TIME);
        this.fileOutputLimit = Math.min(fileOutputLimit, MAX_FILE_OUTPUT_LIMIT);
        this.callbackOutputLimit = Math.min(callbackOutputLimit, MAX_CALLBACK_OUTPUT_LIMIT);
    }

    public String getProg() {
        return prog;
    }

    public boolean isRoot() {
        return root;
    }

    public long getWaitTimeLimit() {
        // A stored 0 or -5 yields DEFAULT_WAIT_TIME, which is 180,000 ms.
        return waitTimeLimit <= 0 ? DEFAULT_WAIT_TIME : waitTimeLimit;
    }

    public long getExecTimeLimit() {
        return execTimeLimit <= 0 ? DEFAULT_EXEC_TIME : execTimeLimit;
    }

    public long getFileOutputLimit( ) {
        return fileOutputLimit <= 0 ? DEFAULT_FILE_OUTPUT_LIMIT : fileOutputLimit;
    }

    public long getCallbackOutputLimit() {
        // Unlike the other getters, the fallback here is the maximum of 102,400 bytes, which is
        // also what the shorter constructors pass.
        return callbackOutputLimit <= 0 ? MAX_CALLBACK_OUTPUT_LIMIT : callbackOutputLimit;
    }
}
