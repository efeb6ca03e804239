package com.qualator.global.prayer.asyn;

/**
 * Same three steps as the HTTP variant, but with a plain result type D and no data type.
 */
public interface PrayerSimpleAsyncTaskInterface<D> {
	/**
	 * Before the execution method of implementation
	 * @return Returns true to perform subsequent operations, false to return early
	 */
	public boolean onPreExecute();
	/**
	 * Execution method of implementation
	 * @return the result data
	 */
	public D doInBackground();
	/**
	 * The execution of the last method of implementation
	 * @param dataEntity Returns the data
	 */
	public void onPostExecute(D dataEntity);
}
