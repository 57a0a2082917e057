/*
 * Stand-in server: medicine. The parent's requests, kept per child with the day they
 * were made and whether the teacher has given the medicine (administered, a JSON boolean).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.List;

public class Medicine implements StandInServer.Feature {

    @Override
    public void register(StandInServer server) {
        server.route("getMedicineCall", request -> {
            List<JsonObject> medicines = server.where("medicines", "child_id", request.get("child_id"));
            // The teacher's list reads the first entry, so an empty log is not status "1".
            return medicines.isEmpty() ? StandInServer.fail("No medicine found") : StandInServer.ok(Pickup.newestFirst(medicines));
        });
        server.route("addMedicineCall", request -> {
            JsonObject child = server.first("children", "child_id", request.get("child_id"));
            if (child == null) {
                return StandInServer.fail("Child not found");
            }
            if (Pickup.signedInElsewhere(child, request.get("reg_id"))) {
                return StandInServer.answer("2", "Signed in on another device");
            }
            JsonObject medicine = new JsonObject();
            medicine.addProperty("id", server.newId());
            medicine.addProperty("child_id", request.get("child_id"));
            medicine.addProperty("medicine", request.get("medicine"));
            medicine.addProperty("frequency", request.get("frequency"));
            medicine.addProperty("dosage", request.get("dosage"));
            medicine.addProperty("parents_notes", request.get("parent_notes"));
            medicine.addProperty("administered", false);
            medicine.addProperty("date", StandInServer.today());
            server.table("medicines").add(medicine);
            return StandInServer.ok("Saved");
        });
        server.route("getMedicineByIdCall", request -> Pickup.childrenWith(server, "medicines", request.get("teacher_id")));
        server.route("changeAdministered", request -> {
            JsonObject medicine = server.first("medicines", "id", request.get("medicine_id"));
            if (medicine == null) {
                return StandInServer.fail("Medicine not found");
            }
            medicine.addProperty("administered", true);
            return StandInServer.ok("Parents have been notified");
        });
    }
}
