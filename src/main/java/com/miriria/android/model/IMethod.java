package com.miriria.android.model;

public interface IMethod {
	/**
	 * 执行请求，一般网络
	 * 
	 * @param name
	 *            请求名称
	 * @return 获取到的结果源
	 */
	public Object doPost(String name);

	/**
	 * 解析结果（JSON，XML等）
	 * 
	 * @param result
	 *            请求结果源
	 * @return DataModel
	 */
	public IDataModel doParser(Object result);

	/**
	 * Intended to combine doPost and doParser for one request.
	 */
	public Object doAll(String name);
}
