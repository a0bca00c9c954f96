package com.priratec.modelclasses.translate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Reply of translate/api.php: {"response":{"data":{"instructions":[...],"steps":[...]}}}.
// "instructions" holds the ingredient lines (the detail screen writes them into the ingredients
// list) and "steps" the method lines.
public class Translated {

    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        @SerializedName("instructions")
        private List<String> instructions;

        @SerializedName("steps")
        private List<String> steps;

        public List<String> getInstructions() {
            return instructions;
        }

        public List<String> getSteps() {
            return steps;
        }
    }
}
