package net.norlanex.mwc15.mapping.mwc.smartfood.view.activity;

/**
 * Implementors refresh their chart from current data on each updateChart call.
 */
public interface ChartActivity {

	/**
	 * Called when there is new data to reflect in the chart
	 * 
	 * @return Returns true if the chart has been updated properly, false
	 *         otherwise.
	 */
	public boolean updateChart();

}
