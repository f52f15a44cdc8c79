/*
 * Shows a screen holding one stock quote view, set up from a map of string settings: position,
 * size, a quote address and a title. The view is created and added in onCreate. Its resume and
 * pause calls follow the activity's own lifecycle.
 */
package fr.pelsator.nds.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import fr.pelsator.nds.R;
import fr.pelsator.nds.objects.StockQuoteView;

import java.util.HashMap;

public class TestActivity extends Activity {

	RelativeLayout relativeLayout; //Layout that will contain all the views
	private StockQuoteView stockQuoteView;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      setContentView(R.layout.test);
   
      relativeLayout = findViewById(R.id.test_layout);
      
      // All values are strings, such as X "00", Y "50" and a 300 by 300 size. The view is
      // initialised with them before it joins the layout.
      HashMap<String, String> dataSquare = new HashMap<>();
      dataSquare.put("X", "00");
      dataSquare.put("Y", "50");
      dataSquare.put("WIDTH", "300");
      dataSquare.put("HEIGHT", "300");
      dataSquare.put("WIDGETADDRESS", "http://download.finance.yahoo.com/d/quotes.csv?s=%5EBVSP+MITL+INTC+WALLX&f=snl1c1p2c4&e=.csv");
      dataSquare.put("TEXT", "Cotations boursières");
      stockQuoteView = new StockQuoteView(this);
      stockQuoteView.initWithData(dataSquare);	
      relativeLayout.addView(stockQuoteView);
    }
    
    @Override
	protected void onResume() {
    	super.onResume();

    	stockQuoteView.resume();
    }

    @Override
	protected void onPause() {
    	super.onPause();
    	stockQuoteView.pause();
    }
}
