/*
 * Carries one gender row's source, type and confidence as text, filled in column order by
 * getGenderData and exposed through three getters.
 */
package velverix.context.database;

/**
 * One row of the gender table.
 */
public class DBFunc {

    String source, type, confidence;

    public DBFunc(String source, String type, String confidence){
        this.source=source;
        this.type=type;
        this.confidence=confidence;
    }

    public String getGenderSource(){ return source; }

    public String getGenderType(){ return type; }

    public String getGenderConfidence(){ return confidence; }

}
