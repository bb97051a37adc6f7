/*
 * Jobs implementing this expose a replaceable UI config and accept an IJobOperableUI that does the
 * displaying.
 */
package cn.briletia.common.rx.ui;

/**
 * 实现本接口能够控制UI显示
 */
public interface IVisibleJob {

    /**
     * 获取UI控制对象
     */
    IJobUIConfig getUIConfig();

    void setUIConfig(IJobUIConfig config);

    /**
     * 注册UI对象用来显示
     */
    void registerUI(IJobOperableUI uiOperator);
}
