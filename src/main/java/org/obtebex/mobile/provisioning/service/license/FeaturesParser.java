package org.obtebex.mobile.provisioning.service.license;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads a features element: the text of each child element, in order. */
public class FeaturesParser {

	/** Starts on the features start tag and leaves the parser on its end tag. */
	public static List parseFeatures(XmlPullParser parser) throws IOException, XmlPullParserException {
		List features = new ArrayList();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			features.add(parser.nextText());
		}
		return features;
	}
}
