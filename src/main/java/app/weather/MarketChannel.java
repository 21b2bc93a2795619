package app.weather;

import android.content.Context;

public class MarketChannel {
	public String manufacturer;
	public String model;
	
	public MarketChannel() {
	}
	
	public MarketChannel(Context context) {
		manufacturer = "";
		model = "";
		AppProperties props = AppProperties.getInstance(context);
		//according to different market index to set manufacturer and model, if android, default: 
		//manufacturer:google model:gphone, if ophone default: manufacturer:ophone model: ophone
		int marketIndex = props.getMarketIndex();
		switch (marketIndex) {
		case 1:
			manufacturer = "MobileMarket";
			model = "OPhone";
			break;
		case 2:
			manufacturer = "Moto";
			model = "Beihai";
			break;
		case 3:
			manufacturer = "SonyEricsson";
			model = "E15i";
			break;
		case 4:
			manufacturer = "MobileMarket";
			model = "OPhone2.0";
			break;
		case 7:
			manufacturer = "anzhi";
			model = "anzhi";
			break;
		default: {
			if (RuntimeData.getInstance().isAndroid) {
				manufacturer = "google";
				model = "gphone";
			} else {
				manufacturer = "ophone";
				if (RuntimeData.getInstance().sdkVersion < 3) {
					model = "ophone";
				} else if (RuntimeData.getInstance().sdkVersion == 3) {
					model = "ophone1.5";
				} else {
					model = "ophone2.0";
				}
			}
		}
			break;
		}
	}
}
