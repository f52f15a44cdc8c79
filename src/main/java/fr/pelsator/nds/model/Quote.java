package fr.pelsator.nds.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Quote {

    public static List<Quote> fetchQuotes(String url) throws IOException {
        final List<Quote> quotes = new ArrayList<>();
        try(Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(url)
                .build()).execute()) {
            for (String s : response.body().string().split("\n")) {
                quotes.add(createQuote(s));
            }
        }
        return quotes;
    }

    /**
     * Create a Quote from a csv line:
     * in particular, expectations of the order of the 6 comma separated values are fixed :
     * symbol, name, last trade price, change, change in percent, currency
     * Also to accomodate with numbers greater or equal to 1000, the value is contained
     * in quote marks and it contains a comma for the thousands separators, whose case
     * has to be managed to avoid counting it as a seperator
     * @param input the string
     * @return the created Quote object
     * @throws IllegalArgumentException if the string is not correctly formatted
     */
    public static Quote createQuote(String input) throws IllegalArgumentException {
        String[] stringArray = new String[6];
        //start from empty strings so that characters can be appended to them
        Arrays.fill(stringArray, "");

        //indicator of if the current char is between quote marks
        int betweenQuoteMark = 0;

        int arrayIndex = 0;
        for (int i = 0; i < input.length() && arrayIndex < 6; i++){
            char c = input.charAt(i);
            if(c == '"') betweenQuoteMark ^= 1;
            else if(c == ',') {
                if (betweenQuoteMark == 1) stringArray[arrayIndex] += c;
                else arrayIndex++;
            }
            else stringArray[arrayIndex] += c;
        }

        if (arrayIndex != 5) throw new IllegalArgumentException("expecting 6 comma seperated values");

        Quote quote = new Quote();
        quote.symbol = stringArray[0];
        quote.name = stringArray[1];
        try{
            quote.lastTradePrice = Float.parseFloat(stringArray[2].replace(",", ""));
        }catch (NumberFormatException e){
            throw new IllegalArgumentException("number format exception at #2 value");
        }
        try{
            quote.change = Float.parseFloat(stringArray[3].replace(",", ""));
        }catch (NumberFormatException e){
            throw new IllegalArgumentException("number format exception at #3 value");
        }
        try{
            //removing the % sign, 3.75% -> 3.75 -> 0.0375
            stringArray[4] = stringArray[4].substring(0, stringArray[4].length()-1);
            quote.changePercent = Float.parseFloat(stringArray[4]) * 0.01f;
        }catch (NumberFormatException | IndexOutOfBoundsException e){
            throw new IllegalArgumentException("number format exception at #4 value");
        }
        quote.currency = stringArray[5];
        return quote;

    }

    private String symbol;
    private String name;
    private float lastTradePrice;
    private float change;
    private float changePercent;
    private String currency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getLastTradePrice() {
        return lastTradePrice;
    }

    public float getChange() {
        return change;
    }

    public float getChangePercent() {
        return changePercent;
    }

    public String getCurrency() {
        return currency;
    }
}
