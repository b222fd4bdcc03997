/*
 * Holds one question: its id and text, four numbered answer slots that each have their own text,
 * id, image path and vote count, a total vote count, and the user's chosen answer. All values are
 * strings and start empty, so an unset field reads as "" rather than null, and no setter checks or
 * converts its input. Nothing links the slots: the total is stored as given and is not worked out
 * from the four vote fields, so a caller that changes one vote must also set the total.
 */
package com.quariro.app.model;

/*
 * WHEN THIS CLASS IS USE************************************
 *
 * Class to Set/Get question with its four answers, their votes and the user's answer
 * */

public class ModelQuestion {

    String question = "";
    String questionId = "";
    /**
     * Answer slots are parallel fields: answer_N, answer_N_id, image_path_N and vote_N describe
     * the same answer, so code that fills or reads slot N must use the same N in all four groups.
     */
    String answer_1 = "";
    String answer_2 = "";
    String answer_3 = "";
    String answer_4 = "";
    String answer_1_id = "";
    String answer_2_id = "";
    String answer_3_id = "";
    String answer_4_id = "";
    String image_path_1 = "";
    String image_path_2 = "";
    String image_path_3 = "";
    String image_path_4 = "";
    /**
     * Vote counts are strings, so callers must parse them before comparing or adding them; the
     * starting value "" makes Integer.parseInt throw a NumberFormatException.
     */
    String vote_1 = "";
    String vote_2 = "";
    String vote_3 = "";
    String vote_4 = "";
    String total_voting = "";
    String selectedAnswer = ""; // number ("1".."4") of the answer the user voted, "" when none


    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswer_1() {
        return answer_1;
    }

    public void setAnswer_1(String answer_1) {
        this.answer_1 = answer_1;
    }

    public String getAnswer_2() {
        return answer_2;
    }

    public void setAnswer_2(String answer_2) {
        this.answer_2 = answer_2;
    }

    public String getAnswer_3() {
        return answer_3;
    }

    public void setAnswer_3(String answer_3) {
        this.answer_3 = answer_3;
    }

    public String getAnswer_4() {
        return answer_4;
    }

    public void setAnswer_4(String answer_4) {
        this.answer_4 = answer_4;
    }

    public String getAnswer_1_id() {
        return answer_1_id;
    }

    public void setAnswer_1_id(String answer_1_id) {
        this.answer_1_id = answer_1_id;
    }

    public String getAnswer_2_id() {
        return answer_2_id;
    }

    public void setAnswer_2_id(String answer_2_id) {
        this.answer_2_id = answer_2_id;
    }

    public String getAnswer_3_id() {
        return answer_3_id;
    }

    public void setAnswer_3_id(String answer_3_id) {
        this.answer_3_id = answer_3_id;
    }

    public String getAnswer_4_id() {
        return answer_4_id;
    }

    public void setAnswer_4_id(String answer_4_id) {
        this.answer_4_id = answer_4_id;
    }

    public String getImage_path_1() {
        return image_path_1;
    }

    public void setImage_path_1(String image_path_1) {
        this.image_path_1 = image_path_1;
    }

    public String getImage_path_2() {
        return image_path_2;
    }

    public void setImage_path_2(String image_path_2) {
        this.image_path_2 = image_path_2;
    }

    public String getImage_path_3() {
        return image_path_3;
    }

    public void setImage_path_3(String image_path_3) {
        this.image_path_3 = image_path_3;
    }

    public String getImage_path_4() {
        return image_path_4;
    }

    public void setImage_path_4(String image_path_4) {
        this.image_path_4 = image_path_4;
    }

    public String getVote_1() {
        return vote_1;
    }

    public void setVote_1(String vote_1) {
        this.vote_1 = vote_1;
    }

    public String getVote_2() {
        return vote_2;
    }

    public void setVote_2(String vote_2) {
        this.vote_2 = vote_2;
    }

    public String getVote_3() {
        return vote_3;
    }

    public void setVote_3(String vote_3) {
        this.vote_3 = vote_3;
    }

    public String getVote_4() {
        return vote_4;
    }

    public void setVote_4(String vote_4) {
        this.vote_4 = vote_4;
    }

    public String getTotal_voting() {
        return total_voting;
    }

    public void setTotal_voting(String total_voting) {
        this.total_voting = total_voting;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    /**
     * Any string is accepted here; the "1".."4" range noted on the field is not checked.
     */
    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }
}
