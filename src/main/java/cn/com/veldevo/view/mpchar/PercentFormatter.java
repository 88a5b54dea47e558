/*
 * Formats with group separators, at least one integer digit and exactly one decimal, then appends
 * " %". In a comma-grouping locale, 1234.56 gives "1,234.6 %".
 */
package cn.com.veldevo.view.mpchar;

import java.text.DecimalFormat;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * 图表数值显示为百分比，保留一位小数，如 12.5 %
 */
public class PercentFormatter implements ValueFormatter {
	private DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
