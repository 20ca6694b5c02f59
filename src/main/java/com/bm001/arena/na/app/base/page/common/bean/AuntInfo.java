/*
 * Plain data holder for an aunt record, read field by field by the pages that show and edit it.
 * Nested classes group identity, skills, description, evaluation summary and health data, while
 * address, albums and experiences use separate classes. Most values, dates and flags included, are
 * kept as strings.
 */
package com.bm001.arena.na.app.base.page.common.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The full record of an aunt (家政员) as the server sends it. The flat copies auntId, auntName,
 * auntPhone and idcard and the four lists at the end are filled by the client.
 */
public class AuntInfo {
    public String id;
    public String phone;
    public String bizId;
    public String bizType;
    /** 1 = starred */
    public int followFlag;
    public String jobStatus;
    public String shopName;
    public String auntHeadPhoto;
    public int warningCommentFlag;
    public String sourceType;
    public String recommender;
    /**
     * This class does not keep these in step with id, phone or identity; each one is only as
     * current as its last assignment.
     */
    public String auntId;
    public String auntName;
    public String auntPhone;
    public String idcard;
    public List<String> jobIntensionsList;
    public List<String> platformServiceList;
    public List<String> markList;
    /**
     * A boxed Integer, so an absent value (null) differs from 0.
     */
    public Integer scheduleShowFlag;
    public boolean existSchedule;
    public String scheduleContent;
    public String workTime;
    public String visitCount;
    /**
     * Work and training experiences share the map-based type, so their keys are whatever the
     * server sends.
     */
    public List<AuntWorkingExperiences> workingExperiencesList;
    public List<AuntWorkingExperiences> trainExperiencesList;
    public List<AuntInfoFamilyMember> familyMemberList;
    public AuntInfoAddress address;
    public AuntPhotoVideo photoVideo;
    public HealthCert healthCert;
    public Description description;
    public EvalSummary evalSummary;
    public Identity identity;
    public Skills skills;
    /** education, married, religion, height, weight, bloodType, emergencyPhone, visa */
    public JSONObject detail;

    /**
     * These stay null until they are assigned.
     */
    public List<AuntEvaluateData> clientEvaluateList;
    public List<AuntEvaluateData> teacherEvaluateList;
    public List<TestEvaluationRecordData> testEvaluationRecordList;
    public List<AuntSecurityAssuranceData> auntSecurityAssuranceData;

    public static class Identity {
        public String name;
        public String idcard;
        /** "1" male, "2" female */
        public String sex;
        /** "0" = unknown */
        public String age;
        /** epoch ms text */
        public String birthday;
        public String nativePlaceProvince;
        public String nativePlaceCity;
        public String nation;
        public String chineseZodiac;
        public String constellation;
        /**
         * Boxed, so an absent flag reads as null rather than 0.
         */
        public Integer constellationShowFlag;
        public String imgUrl;
        public String passportImgUrl;
        public String passportType;
        public String passportNationality;
        public String passportNo;
        public String passportSignUnit;
        public String passportSignBeginDate;
        public String passportExpireDate;
    }

    public static class Skills {
        /** whole years */
        public String workingLife;
        /** "yyyy-MM" */
        public String enterProfessionTime;
        public String sittingMonthNum;
        /** level id */
        public String salaryLevel;
        /** level name */
        public String salaryLevelValue;
        /**
         * The show flags here are strings, unlike the boxed Integer flags elsewhere in the record.
         */
        public String salaryLevelShowFlag;
        public String minExpectSalary;
        public String maxExpectSalary;
        /** "1" = 左右 (about the minimum) */
        public String expectSalaryType;
        public String expectSalaryShowFlag;
        public List<String> composite;
        public List<String> auntCert;
        public List<String> cuisine;
        public List<String> language;
    }

    public static class Description {
        public String description;
        public String innerRemark;
    }

    public static class EvalSummary {
        /**
         * The average score is text, so it must be parsed before any arithmetic.
         */
        public String evalAvgScore;
    }

    public static class HealthCert {
        /** epoch ms text */
        public String healthCertDate;
    }
}
