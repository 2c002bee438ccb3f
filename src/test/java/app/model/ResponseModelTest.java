package app.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class ResponseModelTest {

    @Test
    public void noticeAnswerParsesIntoTheFieldsItsCallersRead() {
        String json = "{\"headers\":{\"resultCode\":\"S100\",\"resultMessage\":\"OK\"},"
                + "\"body\":{\"data\":[{\"title\":\"Maintenance\",\"contents\":\"Tonight\",\"forceQuitYn\":\"Y\"}]}}";
        NoticeResponse response = new Gson().fromJson(json, NoticeResponse.class);
        assertEquals("S100", response.headers.resultCode);
        assertEquals("Maintenance", response.body.notices.get(0).title);
        assertEquals("Y", response.body.notices.get(0).forceQuit);
    }
}
