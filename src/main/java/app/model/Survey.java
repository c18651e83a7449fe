/*
 * Holds one survey as plain public fields, with an empty constructor for filling through setters
 * or Gson and a full constructor that sets every field except createdAt. The setters only assign
 * their field, so every value, including the "1"/"0" flags and the date strings, is stored exactly
 * as given and is never checked or converted.
 */
package app.model;

/**
 * One row of the survey table: one public field per column, under one name each, so what one
 * screen writes the next one reads. Gson serialises it for the assign and checklist screens.
 */
public class Survey {
    /**
     * Local row id, separate from serverId; SurveyUtils.surveyExistsWithServerId matches serverId
     * against the server_id column.
     */
    public int id;
    public String uniqueId;
    public String surveyorId;
    public String ownerName;
    public String ownerEmail;
    public String ownerPhone;
    public String address;
    public String propertyDesc;
    public String legalThingA;
    public String legalThingIsa;
    public String surveyorNote;
    /** column surway_logo */
    public String surveyLogo;
    /** "1" or "0" */
    public String isTheSaleLaw1973;
    /** "1" or "0" */
    public String isConsultants;
    public String reviewsAndSummary;
    public String notTested;
    public String generalInfo;
    public String otherInfo;
    /** dd/MM/yyyy */
    public String surveyDate;
    /** epoch seconds */
    public String created;
    /**
     * Neither assignToId nor id has a setter; they are set through the constructor or the public
     * field.
     */
    public int assignToId;
    public int parentId;
    /** "0" until the survey is uploaded, then "1" */
    public String liveId;
    /**
     * Kept apart from id, since a survey row can be looked up by this value alone through the
     * server_id column.
     */
    public int serverId;
    /** yyyy-MM-dd HH:mm:ss */
    public String createdAt;
    /** "new" or "closed" */
    public String status;

    /**
     * Leaves the int fields at 0 and the String fields null until they are set. Gson can fill the
     * public fields through this constructor.
     */
    public Survey() {
    }

    /**
     * The parameter order differs from the field order: propertyDesc comes before address, liveId
     * before parentId, and serverId is last. Positional calls must follow this list rather than
     * the field declarations, because two adjacent String arguments swapped by mistake still
     * compile.
     */
    public Survey(int id, String uniqueId, String surveyorId, String ownerName, String ownerEmail,
                  String ownerPhone, String propertyDesc, String address, String legalThingA,
                  String legalThingIsa, String surveyorNote, String surveyLogo, String isTheSaleLaw1973,
                  String isConsultants, String reviewsAndSummary, String notTested, String generalInfo,
                  String otherInfo, String surveyDate, String created, int assignToId, String liveId,
                  int parentId, String status, int serverId) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.surveyorId = surveyorId;
        this.ownerName = ownerName;
        this.ownerEmail = ownerEmail;
        this.ownerPhone = ownerPhone;
        this.propertyDesc = propertyDesc;
        this.address = address;
        this.legalThingA = legalThingA;
        this.legalThingIsa = legalThingIsa;
        this.surveyorNote = surveyorNote;
        this.surveyLogo = surveyLogo;
        this.isTheSaleLaw1973 = isTheSaleLaw1973;
        this.isConsultants = isConsultants;
        this.reviewsAndSummary = reviewsAndSummary;
        this.notTested = notTested;
        this.generalInfo = generalInfo;
        this.otherInfo = otherInfo;
        this.surveyDate = surveyDate;
        this.created = created;
        this.assignToId = assignToId;
        this.liveId = liveId;
        this.parentId = parentId;
        this.status = status;
        // createdAt has no parameter here and stays null unless setCreatedAt is called afterwards.
        this.serverId = serverId;
    }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

    public void setSurveyorId(String surveyorId) { this.surveyorId = surveyorId; }

    public void setAddress(String address) { this.address = address; }

    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public void setPropertyDesc(String propertyDesc) { this.propertyDesc = propertyDesc; }

    public void setLegalThingA(String legalThingA) { this.legalThingA = legalThingA; }

    public void setOwnerEmail(String ownerEmail) { this.ownerEmail = ownerEmail; }

    public void setOwnerPhone(String ownerPhone) { this.ownerPhone = ownerPhone; }

    public void setLegalThingIsa(String legalThingIsa) { this.legalThingIsa = legalThingIsa; }

    public void setSurveyorNote(String surveyorNote) { this.surveyorNote = surveyorNote; }

    public void setIsTheSaleLaw1973(String isTheSaleLaw1973) { this.isTheSaleLaw1973 = isTheSaleLaw1973; }

    public void setIsConsultants(String isConsultants) { this.isConsultants = isConsultants; }

    public void setReviewsAndSummary(String reviewsAndSummary) { this.reviewsAndSummary = reviewsAndSummary; }

    public void setNotTested(String notTested) { this.notTested = notTested; }

    public void setGeneralInfo(String generalInfo) { this.generalInfo = generalInfo; }

    public void setOtherInfo(String otherInfo) { this.otherInfo = otherInfo; }

    public void setSurveyDate(String surveyDate) { this.surveyDate = surveyDate; }

    public void setCreated(String created) { this.created = created; }

    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }

    public void setSurveyLogo(String surveyLogo) { this.surveyLogo = surveyLogo; }

    /** live_id: "0" for a survey not yet uploaded from this device. */
    public void setLiveId(String liveId) { this.liveId = liveId; }

    /** parent_id */
    public void setParentId(int parentId) { this.parentId = parentId; }

    /**
     * serverId is an int while the flags and dates stay Strings, so setServerId(0) leaves the same
     * value as never calling it.
     */
    public void setServerId(int serverId) { this.serverId = serverId; }

    /** status: "new" or "closed" */
    public void setStatus(String status) { this.status = status; }
}
