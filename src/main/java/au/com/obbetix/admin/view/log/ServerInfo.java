/*
 * Holds a server's uptime split into hours, minutes and seconds, plus a "since" string, and binds
 * to XML through JAXB. JAXB reads and writes the fields directly, so the element names come from
 * the field annotations rather than from the getters.
 */
package au.com.obbetix.admin.view.log;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ServerInfo extends AbstractDataObject
{
   @XmlElement(name="uptimehours")
   private long upTimeHours = -1;
   @XmlElement(name="uptimeminutes")
   private long upTimeMinutes = -1;
   @XmlElement(name="uptimeseconds")
   private long upTimeSeconds = -1;
   @XmlElement(name="uptimesince")
   private String upTimeSince;

   /**
    * JAXB needs this no-arg constructor to create instances while unmarshalling.
    */
   public ServerInfo()
   {
   }

   /**
    * upTimeSince is left null here, so setUpTimeSince must be called separately.
    */
   public ServerInfo(long upTimeHours, long upTimeMinutes, long upTimeSeconds)
   {
      this.upTimeHours = upTimeHours;
      this.upTimeMinutes = upTimeMinutes;
      this.upTimeSeconds = upTimeSeconds;
   }

   public void setUpTimeHours(long upTimeHours)
   {
      this.upTimeHours = upTimeHours;
   }

   public void setUpTimeMinutes(long upTimeMinutes)
   {
      this.upTimeMinutes = upTimeMinutes;
   }

   public void setUpTimeSeconds(long upTimeSeconds)
   {
      this.upTimeSeconds = upTimeSeconds;
   }

   public long getUpTimeHours()
   {
      return upTimeHours;
   }

   public long getUpTimeMinutes()
   {
      return upTimeMinutes;
   }

   public long getUpTimeSeconds()
   {
      return upTimeSeconds;
   }

   public String getUpTimeSince()
   {
      return upTimeSince;
   }

   public void setUpTimeSince(String upTimeSince)
   {
      this.upTimeSince = upTimeSince;
   }
}
