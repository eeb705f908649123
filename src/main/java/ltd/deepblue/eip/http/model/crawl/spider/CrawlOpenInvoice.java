package ltd.deepblue.eip.http.model.crawl.spider;

import java.util.List;

/**
 * An invoice a platform issues on demand and has not issued yet: one air ticket's fare, the
 * passenger, the issuing business and the flights it covers.
 */
public class CrawlOpenInvoice {
    public String TicketNumber;
    public String BusinessName;
    public String Name;
    public String Amount;
    public List<Ticket> Tickets;

    public String getTicketNumber() {
        return TicketNumber;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public String getName() {
        return Name;
    }

    public String getAmount() {
        return Amount;
    }

    /** One flight of the ticket: its date and the airports it flies between. */
    public static class Ticket {
        public String Date;
        public String Origin;
        public String Destination;

        public String getOrigin() {
            return Origin;
        }

        public String getDestination() {
            return Destination;
        }
    }
}
