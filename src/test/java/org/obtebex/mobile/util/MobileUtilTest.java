package org.obtebex.mobile.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.obtebex.mobile.util.text.writer.CSVWriter;

public class MobileUtilTest {

	@Test
	public void csvQuotesEveryFieldAndDoublesQuotes() {
		CSVWriter writer = new CSVWriter();
		writer.addField("a\"b");
		writer.addField("c");
		writer.addLine();
		writer.addField("d");
		assertEquals("\"a\"\"b\",\"c\"\r\n\"d\"\r\n", writer.getCSVData());
	}

	@Test
	public void carrierNamesAreNormalized() {
		assertEquals(CarrierNameUtil.VERIZON_NORMALIZED, CarrierNameUtil.getNormalizedCarrierName(" Verizon Wireless "));
		assertEquals(CarrierNameUtil.ATT_NORMALIZED, CarrierNameUtil.getNormalizedCarrierName("AT&T"));
		assertEquals(CarrierNameUtil.TMOBILE_NORMALIZED, CarrierNameUtil.getNormalizedCarrierName("T-Mobile"));
		assertEquals("Orange", CarrierNameUtil.getNormalizedCarrierName("Orange"));
	}
}
