package cn.briletia.common.net.api;

/**
 * 公共事件，发生SSL握手失败事件。
 */
public class SSLHandshakeErrorEvent {
}
