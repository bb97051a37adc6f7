/*
 * HTTP failure exception whose code is set at construction from network state: 21 when NetUtil
 * reports no network, otherwise 22, and the code is then passed to Dog.d.
 */
package cn.briletia.common.exception;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.NetUtil;
import cn.briletia.common.util.Dog;

public class HttpException extends CustomException {

	public HttpException(String strMessage) {
		super(strMessage);
		init();
	}

	public HttpException(String strMessage, Throwable throwable) {
		super(strMessage, throwable);
		init();
	}

	private void init() {
		if (!NetUtil.isNetworkAvailable(AppContext.getAppContext())) {// 网络连接不通了
			setCode(21);
		} else { // 查了不能具体识别的错误
			setCode(22);
		}
		Dog.d("init: " + getCode());
	}

}
