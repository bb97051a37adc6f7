package cn.briletia.common.progrunner;

/**
 * 程序结束的回调函数
 */
public interface ProgramCallback {
    /**
     * 程序运行完毕的回调函数
     * @param program 回调程序的配置：超时时间、fileOutputLimit等
     * @param reason 回调时携带的对象
     * @param out 回调的结果：标准输出标准错误（stdout/stderr）、等待和执行时间等
     */
    public void onFinished(Program program, Object reason, ProgramOutput out);

    /**
     * 程序运行抛出错误的回调函数
     * @param program 回调程序的配置：超时时间、fileOutputLimit等
     * @param reason 回调时携带的对象
     * @param out 回调的结果：当时能够获得的标准输出标准错误
     */
    public void onError(Program program, Object reason, ProgramOutput out);

    /**
     * 程序被取消的回调函数
     * @param program 回调程序的配置：超时时间、fileOutputLimit等
     * @param reason 回调时携带的对象
     * @param out 回调的结果：当时能够获得的标准输出标准错误
     */
    public void onCanceled(Program program, Object reason, ProgramOutput out);
}
