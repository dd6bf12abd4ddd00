/* Stand-in for the support-ticket service's new ticket: subject and requester. */
package zendesk.support;

public class CreateRequest {
    public String subject;
    public String requesterName;
    public String requesterEmail;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRequester(String name, String email) {
        requesterName = name;
        requesterEmail = email;
    }
}
