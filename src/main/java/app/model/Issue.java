/*
 * Plain data holder for one issue, filled through public fields or through setters that assign
 * without checks. Several values the app treats as numbers are kept as text, such as numberOfUnit,
 * totalCost and liveId. unitCost and the category ids are numeric. images and imagePriority each
 * pack several values into one string.
 */
package app.model;

/**
 * One row of the issue table: one public field per column, under one name each. issueCount is no
 * column: the issue list fills it with the number of issues of the row's sub-category.
 */
public class Issue {
    public int id;
    public String uniqueId;
    /**
     * Kept as text, unlike categoryId and childCategoryId, which are ints.
     */
    public String surveyId;
    public String surveyorId;
    public String category;
    public String childCategory;
    public int categoryId;
    public int childCategoryId;
    public String subCatUniqueId;
    public String location;
    public String issueDetail;
    public String recommendation;
    public String catImg;
    public String quote;
    public String note;
    /**
     * A float, while numberOfUnit and totalCost are strings, so any arithmetic between them must
     * parse the strings first.
     */
    public float unitCost;
    public String numberOfUnit;
    public String totalCost;
    /** image file paths joined with commas */
    public String images;
    public String imagesDescription;
    /** {"image_priority":[...]} */
    public String imagePriority;
    public String created;
    /** "0" until uploaded */
    public String liveId;
    public String createdAt;
    /** "new" or "closed" */
    public String status;
    public int issueCount;

    /**
     * Leaves ints at 0, unitCost at 0.0 and every string null, so an unset text field reads as
     * null, not as an empty string.
     */
    public Issue() {
    }

    public void setSurveyId(String surveyId) { this.surveyId = surveyId; }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

    public void setSurveyorId(String surveyorId) { this.surveyorId = surveyorId; }

    public void setCategory(String category) { this.category = category; }

    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }

    public void setChildCategory(String childCategory) { this.childCategory = childCategory; }

    public void setChildCategoryId(int childCategoryId) { this.childCategoryId = childCategoryId; }

    public void setLocation(String location) { this.location = location; }

    public void setIssueDetail(String issueDetail) { this.issueDetail = issueDetail; }

    public void setRecommendation(String recommendation) { this.recommendation = recommendation; }

    public void setQuote(String quote) { this.quote = quote; }

    public void setNote(String note) { this.note = note; }

    /**
     * Stores the float as given, for example 12.5, with only float precision and no rounding.
     */
    public void setUnitCost(float unitCost) { this.unitCost = unitCost; }

    public void setNumberOfUnit(String numberOfUnit) { this.numberOfUnit = numberOfUnit; }

    public void setTotalCost(String totalCost) { this.totalCost = totalCost; }

    /** images: the comma-joined local paths */
    public void setImages(String images) { this.images = images; }

    /** image_priority */
    public void setImagePriority(String imagePriority) { this.imagePriority = imagePriority; }

    /** live_id */
    public void setLiveId(String liveId) { this.liveId = liveId; }

    /** status */
    public void setStatus(String status) { this.status = status; }

    public void setCreated(String created) { this.created = created; }

    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }

    /** cat_img */
    public void setCatImg(String catImg) { this.catImg = catImg; }

    public void setSubCatUniqueId(String subCatUniqueId) { this.subCatUniqueId = subCatUniqueId; }
}
